package app.config;

import com.synerel.sdk.base.utils.AppConstants;

/**
 * The app's WeChat open-platform id, as configured in {@link AppConstants#wxAppId}.
 */
public final class WXConfig {

    public static String APP_ID = AppConstants.wxAppId;

    public static String appId = AppConstants.wxAppId;

    private WXConfig() {
    }
}
