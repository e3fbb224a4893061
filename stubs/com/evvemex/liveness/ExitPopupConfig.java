// Stand-in for the face-liveness SDK's exit-popup setting (not served)
package com.evvemex.liveness;

public class ExitPopupConfig {
    private static final ExitPopupConfig INSTANCE = new ExitPopupConfig();
    public boolean showExitPopup;

    public static ExitPopupConfig getInstance() {
        return INSTANCE;
    }
}
