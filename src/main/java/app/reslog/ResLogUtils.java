/*
 * Sends a tracking event named active_te_dynamic_res whose params are action, apk_type "2" and
 * every entry of the given map; logResScene is the shortcut that passes the action res_scene.
 */
package app.reslog;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;

import java.util.Map;
import java.util.Set;

public abstract class ResLogUtils {

    public static void logResScene(Map map) {
        logResEvent("res_scene", map);
    }

    public static void logResEvent(String action, Map map) {
        try {
            // A null or empty map sends nothing. Any exception, including a ClassCastException
            // from a non-String key, is caught and logged at info level.
            if (map != null && map.size() > 0) {
                LogParams logParams = new LogParams();
                logParams.putString("action", action);
                logParams.putString("apk_type", "2");

                for (String key : (Set<String>) map.keySet()) {
                    logParams.putObject(key, map.get(key));
                }
                EventTracker.logActivityWithParam("active_te_dynamic_res", logParams);
            }
        } catch (Exception e) {
            AppLog.info(ResLogUtils.class, "ResLogUtils Exception:" + e);
        }
    }
}
