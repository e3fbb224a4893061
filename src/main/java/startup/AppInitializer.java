package startup;

import android.content.Context;

import player.PlayerInitializer;

/**
 * Deferred start-up work that screens showing goods media run before their content: the video
 * player set-up. Repeated calls are harmless.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        PlayerInitializer.init(context);
    }

    public static void init(Context context) {
        initialize(context);
    }
}
