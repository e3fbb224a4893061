/*
 * Supplies the app key and app name. Each method trims a fixed literal and returns a second fixed
 * literal if the trimmed text is empty.
 */
package app.config;

import android.text.TextUtils;

import kotlin.text.StringsKt;

public final class AppIdentity {
    public static final AppIdentity instance = new AppIdentity();

    public static final String getAppKey() {
        String key = StringsKt.trim("qjo002ds:al80ssgp:ggy0rrpg:qjo002dm").toString();
        if (key == null) {
            key = "";
        }
        // If the trimmed key is empty, a different fixed key is returned instead.
        return TextUtils.isEmpty(key) ? "q9u00284:al80ssgp:hprotx06:q9u0027u" : key;
    }

    public static final String getAppName() {
        String name = StringsKt.trim("\u5e94\u7528\u5b9d0528").toString();
        if (name == null) {
            name = "";
        }
        // The name falls back to a second literal when the trimmed name is empty.
        return TextUtils.isEmpty(name) ? "\u5b98\u65b9" : name;
    }

    private AppIdentity() {
    }
}
