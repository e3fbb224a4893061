package com.ralvevo.jalsalia.commons.webview.tencent;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a Cordova web view; keeps its host and view for subclasses.
 */
public class CordovaChromeClient extends WebChromeClient {

    protected final CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }
}
