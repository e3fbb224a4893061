// Stand-in for the face-liveness SDK's unified detection core (not served): failures go to the listener, no liveness files are collected
package com.evvemex.liveness;

import android.content.Context;

import com.evvemex.lv5.sdk.manager.FaceLiveDetectPrivateConfig;
import com.evvemex.lv5.sdk.manager.FaceLiveDetectPrivateListener;
import com.evvemex.lv5.sdk.result.FaceLiveLivenessFileResult;

public class FaceLiveCore {
    public FaceLiveDetectPrivateListener listener;
    public Context context;
    public FaceLiveDetectPrivateConfig detectConfig;
    public final UiConfig uiConfig = new UiConfig();

    public static final class FaceLiveCoreHolder {
        public static final FaceLiveCore INSTANCE = new FaceLiveCore();
    }

    public void notifyFailure(int code, String message) {
        DetectRunningState.running = false;
        if (listener != null) {
            listener.onPreDetectFinish(code, message);
        }
    }

    public FaceLiveLivenessFileResult getLivenessFiles(String detectId, String actions) {
        return new FaceLiveLivenessFileResult();
    }

    public static class UiConfig {
        public String language;
        public String mediaSourcePath;
        public boolean hiddenActionTime;
        public boolean fontFollow;
        public boolean distanceTipsDown;

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMediaSourcePath(String mediaSourcePath) {
            this.mediaSourcePath = mediaSourcePath;
        }

        public void setHiddenActionTime(boolean hiddenActionTime) {
            this.hiddenActionTime = hiddenActionTime;
        }

        public void setFontFollow(boolean fontFollow) {
            this.fontFollow = fontFollow;
        }

        public void setDistanceTipsDown(boolean distanceTipsDown) {
            this.distanceTipsDown = distanceTipsDown;
        }
    }
}
