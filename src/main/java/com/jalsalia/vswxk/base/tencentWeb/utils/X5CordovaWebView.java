package com.jalsalia.vswxk.base.tencentWeb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;

/**
 * The Cordova web view of the H5 pages; it reports its scrolling to an optional callback.
 */
public class X5CordovaWebView extends VipCordovaWebView {

    /** onScrollStart comes with the first scroll step of a touch, onScrollChanged with each step. */
    public interface ScrollChangedCallback {
        void onScrollStart(WebView view, int scrollX, int scrollY);

        void onScrollChanged(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ScrollChangedCallback mScrollChangedCallback;
    private boolean mScrollStarted;

    public X5CordovaWebView(Context context) {
        super(context);
    }

    public X5CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
        mScrollChangedCallback = scrollChangedCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mScrollStarted = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedCallback != null) {
            if (!mScrollStarted) {
                mScrollStarted = true;
                mScrollChangedCallback.onScrollStart(this, oldl, oldt);
            }
            mScrollChangedCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
