/*
 * A WebView subclass whose three constructors each, right after the superclass constructor, turn
 * off file access, file-URL access and universal access from file URLs, so no instance escapes
 * these settings.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NormalWebView extends WebView {

    public NormalWebView(Context context) {
        super(context);
        setNormalSet();
    }

    private void setNormalSet(){
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    public NormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNormalSet();
    }

    public NormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNormalSet();
    }
}
