package player;

import android.content.Context;

/**
 * One-time set-up of the video player for the process. The player classes need no set-up of
 * their own here, so this only keeps the application context and marks the set-up as done.
 */
public final class PlayerInitializer {

    private static volatile Context appContext;

    private PlayerInitializer() {
    }

    /** Safe to call on every screen start; only the first call with a context takes effect. */
    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
