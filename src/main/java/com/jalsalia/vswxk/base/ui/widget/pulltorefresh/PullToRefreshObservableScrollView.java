package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An ObservableScrollView with pull-down refresh. */
public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {

    public PullToRefreshObservableScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View child = mRefreshableView.getChildAt(0);
        if (child == null) {
            return false;
        }
        return mRefreshableView.getScrollY() >= (child.getHeight() - mRefreshableView.getHeight());
    }
}
