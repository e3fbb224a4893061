/*
 * Wraps an X5WebView in the pull-to-refresh base, which builds the view through
 * createRefreshableView and uses the two readiness checks to decide whether a pull down (view
 * scrolled to the top) or a pull up (view scrolled to the bottom) may start.
 */
package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vswxk.base.tencentWeb.utils.X5WebView;

public class PullToRefreshTecentWebViewNoCordova extends PullToRefreshBase<X5WebView> {

    public PullToRefreshTecentWebViewNoCordova(Context context) {
        this(context, null);
    }

    public PullToRefreshTecentWebViewNoCordova(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshTecentWebViewNoCordova(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull down is allowed only when the inner view has not scrolled at all.
        return mRefreshableView.getView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Content height is scaled to screen pixels and floored. For example, 1000 of content with
        // no padding at scale 1.5 gives 1500, so with an 800 px tall view a pull up is allowed
        // once scrollY reaches 700.
        float contentHeight =
                (float) Math.floor(
                        (mRefreshableView.getContentHeight()
                                + mRefreshableView.getPaddingTop()
                                + mRefreshableView.getPaddingBottom())
                                * mRefreshableView.getScale());
        return mRefreshableView.getView().getScrollY() >= contentHeight - mRefreshableView.getHeight();
    }

    @Override
    protected X5WebView createRefreshableView(Context context, AttributeSet attrs) {
        X5WebView webView = new X5WebView(context, attrs);
        return webView;
    }
}
