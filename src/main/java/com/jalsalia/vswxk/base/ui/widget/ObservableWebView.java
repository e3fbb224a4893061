/*
 * A web view that reports each scroll change to at most one registered callback. It reports the
 * change as an offset difference, not as an absolute position. The overridden hook runs the
 * parent's handling first, then forwards the change. Setting a new callback replaces the old one,
 * and setting null stops the reports.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Used for listening scroll events.
 */
public class ObservableWebView extends NormalWebView {

    /**
     * Gets the view itself and the change in horizontal and vertical scroll offset since the last
     * position.
     */
    public interface OnScrollChangedCallback {
        public void onScrollChanged(WebView webView, int dx, int dy);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(final Context context) {
        super(context);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // For example, scrolling from top 250 to 300 gives a dy of 50, and scrolling back up
            // gives a negative value.
            mOnScrollChangedCallback.onScrollChanged(this, l - oldl, t - oldt);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
