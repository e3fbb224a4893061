package com.jalsalia.vswxk.base.utils;

/**
 * Whether the app is still in its start-up state; MainController leaves it when the full
 * configuration starts loading after consent.
 */
public class StartupStateManager {

    private static final StartupStateManager INSTANCE = new StartupStateManager();

    private volatile boolean enabled = true;

    public static StartupStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
