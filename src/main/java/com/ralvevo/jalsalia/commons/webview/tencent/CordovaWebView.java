package com.ralvevo.jalsalia.commons.webview.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view whose page calls native plugins: the page calls
 * {@code _cordovaNative.exec(service, action, callbackId, argsJson)}, the call goes to the plugin
 * of that service, and the answer comes back through {@code cordova.callbackFromNative(...)}.
 * The context must implement {@link CordovaInterface} for plugins to run.
 */
public class CordovaWebView extends WebView {

    public static final String JS_BRIDGE_NAME = "_cordovaNative";

    protected PluginManager pluginManager;

    protected CordovaInterface cordova;

    private final HashMap<String, String> businessParams = new HashMap<>();

    public CordovaWebView(Context context) {
        super(context);
        setup(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @SuppressWarnings("deprecation")
    public CordovaWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        setup(context);
    }

    private void setup(Context context) {
        if (context instanceof CordovaInterface) {
            cordova = (CordovaInterface) context;
        }
        pluginManager = new PluginManager(this, cordova);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ExposedJsApi(), JS_BRIDGE_NAME);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Extra business params the page's calls carry (see BaseCordovaAction.addEnterBusinessParams). */
    public HashMap<String, String> getBusinessParams() {
        return businessParams;
    }

    public void addBusinessParams(Map<String, String> params) {
        if (params != null) {
            businessParams.putAll(params);
        }
    }

    /** Sends a plugin's answer to the page's callback, on the main thread. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            return;
        }
        int status = result.getStatus();
        boolean success = status == PluginResult.Status.OK.ordinal()
                || status == PluginResult.Status.NO_RESULT.ordinal();
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        pluginManager.onActivityResult(requestCode, resultCode, intent);
    }

    public void handlePause(boolean keepRunning) {
        pluginManager.onPause(keepRunning);
    }

    public void handleResume(boolean keepRunning) {
        pluginManager.onResume(keepRunning);
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
    }

    /** Entry point of the page's calls; runs each call on the main thread. */
    private final class ExposedJsApi {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String args) {
            post(new Runnable() {
                @Override
                public void run() {
                    pluginManager.exec(service, action, callbackId, args);
                }
            });
        }
    }
}
