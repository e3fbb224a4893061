/*
 * A lazily created singleton counts open web views, starting from 1. It reports that another may
 * open only while the count is below 3.
 */
package com.jalsalia.vswxk.base.utils;

public class WebViewCountHelper {
    private static WebViewCountHelper instance;
    /**
     * Starts at 1 and never drops below 1, because decrease clamps it.
     */
    private int count = 1;
    private static final int MAX_WEBVIEW_NUM = 3;
    private WebViewCountHelper(){
        init();
    }

    public static WebViewCountHelper getInstance(){
        if(instance == null){
            instance = new WebViewCountHelper();
        }
        return instance;
    }

    public void init(){
        count = 1;
    }

    public void increase(){
        count++;
    }

    public void decrease(){
        count--;
        if(count < 1){
            count = 1;
        }
    }

    public boolean isCanOpenWebView(){
        // For example, from 1, two increase() calls give 3, which returns false.
        if(count >= MAX_WEBVIEW_NUM){
            return false;
        }

        return true;
    }
}
