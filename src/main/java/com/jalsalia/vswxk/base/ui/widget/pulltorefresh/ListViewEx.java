/*
 * Extends ListView so several scroll listeners can be attached at once. Each constructor registers
 * the view itself as the one listener of the base class. The overridden setOnScrollListener adds
 * to a set instead of replacing the listener. Every scroll callback is posted to the view's
 * message queue and then relayed to each listener in the set.
 */
package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashSet;

public class ListViewEx extends ListView implements AbsListView.OnScrollListener{

    public ListViewEx(Context context) {
        super(context);
        // Calls the base method directly, because the override below would only add this view to
        // the set instead of making it the listener the list reports to.
        super.setOnScrollListener(this);
    }

    public ListViewEx(Context context,AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public ListViewEx(Context context,AttributeSet attrs,int defStyle ) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    //OnScrollListener是AbsListView的一个内置类，提供了监听Scroll的标准Function定义
    protected HashSet<OnScrollListener> mScrollListeners;

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        if(mScrollListeners == null){
            return;
        }

        //通过post异步分发给所有监听器
        post(new Runnable() {
            @Override
            public void run() {
                // The set is read when the posted task runs, not when it is posted, so listeners
                // added or removed in between are already reflected; a HashSet gives no fixed call
                // order.
                for (OnScrollListener lt : mScrollListeners) {
                    lt.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        if (mScrollListeners == null) {
            return;
        }

        //通过post异步分发给所有监听器
        post(new Runnable() {
            @Override
            public void run() {
                for (OnScrollListener lt : mScrollListeners) {
                    lt.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    /**
     * 使用该方法去除监听
     * @param listener
     */
    public void removeScrollListener(OnScrollListener listener){
        if(mScrollListeners == null){
            return;
        }
        mScrollListeners.remove(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {

        if (null == mScrollListeners) {
            mScrollListeners = new HashSet<OnScrollListener>();
        }
        //无视容器重复监听的情况
        mScrollListeners.add(l);
    }
}
