package com.synerel.sdk.session.otherplatform.weibo;

/**
 * The Weibo app settings the session SDK uses.
 */
public class Constants {
    public static String APP_KEY = "";
    /** Weibo's default OAuth redirect page. */
    public static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static String SCOPE = "";
}
