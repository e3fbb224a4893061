/*
 * Pull-to-refresh container whose refreshable child is an X5CordovaWebView; it allows pulling down
 * when the page is scrolled to the top and pulling up when the scroll offset reaches the bottom of
 * the scaled content.
 */
package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vswxk.base.tencentWeb.utils.X5CordovaWebView;

public class PullToRefreshTecentWebView extends PullToRefreshBase<X5CordovaWebView>  {

    public PullToRefreshTecentWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshTecentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshTecentWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Content height plus vertical padding, scaled and floored: content 1000, padding 10 and
        // 10, scale 1.5 gives 1530, so with a view height of 800 pull-up is ready once scrollY
        // reaches 730.
        float exactContentHeight = (float) Math.floor((mRefreshableView.getContentHeight()
                + mRefreshableView.getPaddingTop() + mRefreshableView.getPaddingBottom())
                *mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }

    @Override
    protected X5CordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
         return new X5CordovaWebView(context, attrs);
    }
}
