package config;

/**
 * Holds the goods detail gift config last read from the dynamic or stored config.
 */
public abstract class GiftConfigHolder {

    private static volatile Object config;

    public static void applyConfig(Object newConfig) {
        config = newConfig;
    }

    public static Object getConfig() {
        return config;
    }
}
