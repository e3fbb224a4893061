package com.ralvevo.jalsalia.commons.webview.tencent;

import android.webkit.WebViewClient;

/**
 * The web view client of a Cordova web view; keeps its host and view for subclasses.
 */
public class CordovaWebViewClient extends WebViewClient {

    protected final CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }
}
