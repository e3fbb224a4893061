// Stand-in for the face-liveness SDK's config helpers (not served): default settings, no liveness files are read
package com.evvemex.liveness;

import android.content.Context;
import android.util.Log;

import com.evvemex.lv5.sdk.manager.FaceLiveDetectPrivateConfig;
import com.evvemex.lv5.sdk.manager.bean.FaceLivenessFileResult;
import com.evvemex.lv5.sdk.manager.config.BaseFaceLivenessConfig;
import com.evvemex.lv5.sdk.manager.config.FaceLivenessPrivateConfig;

import java.io.File;

public class LivenessConfigFactory {
    public static boolean privateMode;

    public static String getStackString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static FaceConfig getFaceConfig(Context context) {
        return new FaceConfig();
    }

    public static FaceConfig getLocalConfig(Context context) {
        return new FaceConfig();
    }

    public static BaseFaceLivenessConfig createConfig(FaceLiveDetectPrivateConfig detectConfig) {
        return new FaceLivenessPrivateConfig();
    }

    public static FaceLivenessFileResult collectLivenessFiles(File dir, String actions) {
        return new FaceLivenessFileResult(2100);
    }
}
