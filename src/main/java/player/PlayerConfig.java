package player;

/**
 * Whether the Tencent video player may be used for goods videos.
 */
public final class PlayerConfig {

    /** True when the Tencent player view class can be loaded. */
    public static final boolean txPlayerAvailable = isClassPresent("com.tencent.rtmp.ui.TXCloudVideoView");

    /** Playing with the Tencent player is on when its classes are present. */
    public static boolean enabled = txPlayerAvailable;

    private PlayerConfig() {
    }

    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className, false, PlayerConfig.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
