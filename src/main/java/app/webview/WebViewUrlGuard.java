package app.webview;

import app.config.AppConfig;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.commons.utils.VSLog;

/**
 * Gatekeeper that controls whether Cordova WebView navigations are permitted.
 */
public abstract class WebViewUrlGuard {

    /**
     * Determines whether a navigation should be allowed.
     *
     * @param context  Android context
     * @param url      target URL
     * @param source   source identifier written to the log
     * @return {@code true} if the navigation should proceed
     */
    public static boolean checkNavigation(Context context, String url, String source) {
        // With the switch off every navigation passes, whatever its scheme.
        if (!isInterceptEnabled()) {
            return true;
        }
        // Only http and https pass, in any letter case; every other scheme, including "unknown",
        // is blocked.
        String scheme = resolveScheme(url);
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        VSLog.debug("Cordova main document blocked, source=" + source + ", scheme=" + scheme);
        // The toast only depends on this switch; the navigation is blocked either way.
        if (AppConfig.getInstance().isSwitchOn()) {
            ToastUtils.showLongToast("H5 协议拦截: " + scheme);
        }
        return false;
    }

    /**
     * Returns "unknown" for a null, empty, unparsable or scheme-less URL, such as a relative path.
     */
    public static String resolveScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "unknown";
        }
        try {
            String scheme = Uri.parse(url).getScheme();
            return !TextUtils.isEmpty(scheme) ? scheme : "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static boolean isInterceptEnabled() {
        return SwitchManager.getInstance().getSwitchById("3857");
    }
}
