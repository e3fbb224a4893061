package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsalia.vswxk.base.ui.widget.NormalWebView;
import com.jalsalia.vswxk.base.ui.widget.ObservableWebView;

/** A web view (ObservableWebView) with pull-down refresh. */
public class PullToRefreshWebViewEx extends PullToRefreshBase<NormalWebView> {

    public PullToRefreshWebViewEx(Context context) {
        this(context, null);
    }

    public PullToRefreshWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected NormalWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObservableWebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }
}
