package com.synerel.sdk.base.utils;

/**
 * Default keys of the third-party logins, taken from AppConstants; the host may replace them with
 * Session.setConfig.
 */
public class BaseConfig {
    public static String WB_APP_KEY = "";
    public static String WX_APP_ID = AppConstants.wxAppId;
    public static String WX_APP_SCRIPT = AppConstants.wxAppSecret;
}
