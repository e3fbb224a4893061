// Stand-in for the face-liveness SDK's device safety checks (not served): it checks nothing
package com.evvemex.liveness;

import android.content.Context;

import com.evvemex.lv5.sdk.safe.SafeConfigBean;

public class SafeDataProvider {
    public static SafeDataProvider provider;

    public static SafeDataProvider create(Context context, SafeConfigBean config) {
        return new SafeDataProvider();
    }
}
