// Stand-in for the face-liveness SDK's request payload builder (not served): it packs nothing
package com.evvemex.liveness;

import android.content.Context;

import com.evvemex.lv5.sdk.manager.config.BaseFaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.config.FaceLivenessPrivateConfig;

public class DeltaPayloadBuilder {
    public static String build(Context context, BaseFaceLivenessConfig config, FaceLivenessPrivateConfig privateConfig, String token, int onceflag, String iv) {
        return "";
    }

    public static String build(int type, int code, String a, String b, int c, float d, String e, int f, String g) {
        return "";
    }
}
