package logging;

import config.AppConfig;

/** Whether debug logging is on; follows the logger's debug switch in config.AppConfig. */
public final class LogSettings {

    private static final LogSettings INSTANCE = new LogSettings();

    private LogSettings() {
    }

    public static LogSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDebugOpen() {
        return AppConfig.getInstance().isDebug();
    }
}
