package com.jalsalia.vswxk.main.ui.util;

/**
 * Process-wide flag that starts false and can only be set to true; the volatile static field is
 * shared through the single instance.
 */
public final class OneTimeFlagHolder {

    public static final OneTimeFlagHolder instance = new OneTimeFlagHolder();

    private static volatile boolean flagSet = false;

    public final boolean isFlagSet() {
        return flagSet;
    }

    public final void markFlagSet() {
        flagSet = true;
    }

    private OneTimeFlagHolder() {
    }
}
