// Stand-in for the face-liveness SDK's loading screen (not served)
package com.evvemex.lv5.sdk.loading;

import android.app.Activity;

import com.evvemex.lv5.sdk.listener.FaceliveGetConfigCallback;
import com.evvemex.lv5.sdk.manager.FaceLiveDetectPrivateConfig;

public class LoadingActivity extends Activity {
    public static FaceLiveDetectPrivateConfig detectConfig;
    public static FaceliveGetConfigCallback getConfigCallback;
    public static boolean privateMode;
}
