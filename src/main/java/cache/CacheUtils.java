package cache;

import com.jalsalia.vswxk.commons.utils.KvStore;

/**
 * The stored switch of the CP monitor float (a debug tool, off by default).
 */
public class CacheUtils {

    private static final String KEY_CP_MONITOR_ENABLED = "cp_monitor_enabled";

    public static boolean isCpMonitorEnabled() {
        return KvStore.getDefault().getBool(KEY_CP_MONITOR_ENABLED, false);
    }

    public static void setCpMonitorEnabled(boolean enabled) {
        KvStore.getDefault().setBool(KEY_CP_MONITOR_ENABLED, enabled);
    }
}
