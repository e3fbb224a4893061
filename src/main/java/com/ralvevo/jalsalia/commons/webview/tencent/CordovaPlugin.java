package com.ralvevo.jalsalia.commons.webview.tencent;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A named service the page calls through the bridge. The web view creates one per service and
 * hands it each call of that service.
 */
public class CordovaPlugin {

    public CordovaWebView webView;

    public CordovaInterface cordova;

    /** The service name the plugin is registered under. */
    public String id;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs one action. Returns false when the plugin has no such action.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The raw JSON argument text of the page, parsed into an array. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONArray args = rawArgs == null || rawArgs.length() == 0 ? new JSONArray() : new JSONArray(rawArgs);
        return execute(action, args, callbackContext);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
