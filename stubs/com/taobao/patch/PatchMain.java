// Stand-in for the Dexposed patch loader (not served): no patch can be applied, so every load fails.
package com.taobao.patch;

import android.content.Context;

import java.util.HashMap;

public class PatchMain {
    private PatchMain() {
    }

    public static PatchResult load(Context context, String apkPath, HashMap<String, Object> contentMap) {
        return new PatchResult(false, "patching not supported");
    }
}
