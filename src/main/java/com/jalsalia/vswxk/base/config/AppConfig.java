package com.jalsalia.vswxk.base.config;

import android.content.Context;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.SessionConfig;

/**
 * Run-time switches of the app (the hidden-eggs screen flips debug, crash and API tracing), its
 * version and its install channel.
 */
public class AppConfig {

    public static final String APP_VERSION = "7.19.5";

    public static boolean debug = false;
    public static boolean crash = false;
    public static boolean traceApiData = false;

    /** The install channel's name, read when first needed. */
    public static final String CHANNEL_NAME = readChannelName(BaseApplication.getAppContext());

    private static final AppConfig instance = new AppConfig();

    public static AppConfig self() {
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The demo (grey release) state the session config holds. */
    public boolean isbDemoState() {
        return SessionConfig.bDemoState;
    }

    public static String readChannelName(Context context) {
        return app.config.AppConfig.getChannelName(context);
    }

    public static String readChannelId(Context context) {
        return app.config.AppConfig.getChannelId(context);
    }

    private AppConfig() {
    }
}
