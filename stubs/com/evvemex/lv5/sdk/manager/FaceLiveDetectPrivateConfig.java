// Stand-in for the face-liveness SDK's private-mode detection settings (not served): holds what it is given
package com.evvemex.lv5.sdk.manager;

public class FaceLiveDetectPrivateConfig {
    private boolean showExitPopup;
    private String packageName;
    private String language;
    private String mediaResourcePath;
    private boolean hiddenActionTime;
    private boolean fontFollow;
    private boolean distanceTipsDown;
    private boolean enterLoadingPage;

    public boolean isShowExitPopup() {
        return showExitPopup;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLanguage() {
        return language;
    }

    public String getMediaResourcePath() {
        return mediaResourcePath;
    }

    public boolean isHiddenActionTime() {
        return hiddenActionTime;
    }

    public boolean isFontFollow() {
        return fontFollow;
    }

    public boolean isDistanceTipsDown() {
        return distanceTipsDown;
    }

    public boolean isEnterLoadingPage() {
        return enterLoadingPage;
    }
}
