package com.ralvevo.jalsalia.commons.webview.tencent;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bridge's plugin table: the service name the page calls, and the plugin class that serves it.
 */
public class Config {

    private static final String PLUGIN_PACKAGE = "com.ralvevo.jalsalia.commons.cordova.baseplugin.";

    private static final Map<String, String> pluginEntries = new LinkedHashMap<>();

    private static boolean initialized;

    /** Loads the default table once; later calls keep what is registered. */
    public static synchronized void init(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        pluginEntries.put("base", PLUGIN_PACKAGE + "BasePlugin");
        pluginEntries.put("cart", PLUGIN_PACKAGE + "CartPlugin");
        pluginEntries.put("order", PLUGIN_PACKAGE + "OrderPlugin");
        pluginEntries.put("payment", PLUGIN_PACKAGE + "PaymentPlugin");
        pluginEntries.put("share", PLUGIN_PACKAGE + "SharePlugin");
        pluginEntries.put("shopping", PLUGIN_PACKAGE + "ShoppingPlugin");
        pluginEntries.put("ui", PLUGIN_PACKAGE + "UiPlugin");
        pluginEntries.put("user", PLUGIN_PACKAGE + "UserPlugin");
    }

    /** Adds or replaces the plugin class of a service. */
    public static synchronized void addPlugin(String service, String className) {
        pluginEntries.put(service, className);
    }

    public static synchronized Map<String, String> getPluginEntries() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(pluginEntries));
    }
}
