package com.jalsalia.vswxk.base.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * The XListView whose refresh header starts hidden: screens that sit in a scrolling parent load
 * more from its footer, and show the header only when they ask for it.
 */
public class XListViewNoHeader extends XListView {

    /** Refresh and load-more callbacks. */
    public interface LoadRefreshListener extends XListView.XListViewListener {
    }

    /** A scroll listener that is also told while the list scrolls itself. */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    public XListViewNoHeader(Context context) {
        super(context);
        setHeaderViewVisible(false);
    }

    public XListViewNoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHeaderViewVisible(false);
    }

    public XListViewNoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHeaderViewVisible(false);
    }

    private OnXScrollListener mXScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        super.setOnScrollListener(l);
        mXScrollListener = l instanceof OnXScrollListener ? (OnXScrollListener) l : null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mXScrollListener != null) {
            mXScrollListener.onXScrolling(this);
        }
    }
}
