package app.share.common;

/**
 * Share defaults used by the share channels when the share content leaves a field empty.
 */
public final class AppConfig {

    /** Title used when a share has none. */
    public static String default_share_title = "好物分享";

    private AppConfig() {
    }
}
