/*
 * Sets up a Cordova web view with its own chrome client, fixed web settings, and a client that
 * loads each followed link in this same view. The chrome client shows load progress on a
 * horizontal bar when that field is non-null. All three constructors run the same init after the
 * parent constructor. destroy clears the bar reference before calling the parent.
 */
package com.ralvevo.jalsalia.commons.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvevo.jalsalia.commons.webview.tencent.CordovaChromeClient;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;

public class CordovaBaseWebView extends VipCordovaWebView {

    CordovaChromeClient webChromeClient;
    private boolean isDestory = false;
    private ProgressBar progress_horizontal;

    public CordovaBaseWebView(Context context) {
        super(context);
        init(context);
    }

    public CordovaBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CordovaBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context is cast to CordovaInterface, so a context that does not implement it throws
        // ClassCastException here.
        webChromeClient = new CordovaChromeClient((CordovaInterface) context, CordovaBaseWebView.this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress_horizontal != null) {
                    // Below 100 the bar is shown with the value; at 100 or more it is hidden. For
                    // example, 40 shows 40 and 100 hides the bar.
                    if(newProgress < 100 ){
                        progress_horizontal.setVisibility(View.VISIBLE);
                        progress_horizontal.setProgress(newProgress);
                    }else{
                        progress_horizontal.setVisibility(View.GONE);
                    }
                }
            }
        };

        getSettings().setUseWideViewPort(true);

        getSettings().setJavaScriptEnabled(true);

        getSettings().setAllowFileAccess(false);

        getSettings().setDomStorageEnabled(true);

        getSettings().setDefaultTextEncodingName("utf-8");

        getSettings().setDomStorageEnabled(true);

        getSettings().setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // view.
                view.loadUrl(url);
                return true;
            }
        });

        isDestory = false;
    }

    @Override
    public void destroy() {
        isDestory = true;
        progress_horizontal = null;
        super.destroy();
    }

    @Override
    public CordovaChromeClient getWebChromeClient() {
        return webChromeClient;
    }
}
