package com.synerel.sdk.session.otherplatform.weixin;

/**
 * The WeChat app id and secret the session SDK uses.
 */
public class Constants {
    public static String APP_ID = "";
    public static String APP_SECRET = "";
}
