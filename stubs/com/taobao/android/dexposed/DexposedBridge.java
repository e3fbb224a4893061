// Stand-in for the Dexposed hot-patch bridge (not served): method hooking is not supported here.
package com.taobao.android.dexposed;

import android.content.Context;

public class DexposedBridge {
    private DexposedBridge() {
    }

    public static boolean canDexposed(Context context) {
        return false;
    }
}
