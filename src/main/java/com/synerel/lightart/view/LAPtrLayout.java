/*
 * Wraps the pull-to-refresh frame from the cube-views ptr library with fixed defaults and a
 * simpler listener API. The constructor hands a LAPtrHandler to the frame and registers the layout
 * itself as a UI handler, so each header-state event passes through the overrides here and on to
 * an optional pull-down callback. Refresh and can-refresh listeners are stored on that handler
 * rather than on the layout, and setRefreshing drives the frame's own refresh state from outside.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class LAPtrLayout extends PtrFrameLayout implements PtrUIHandler {
    /**
     * Created with the layout and handed to the frame in the constructor; the listener setters
     * reach it instead of the frame.
     */
    LAPtrHandler mPtrHandler = new LAPtrHandler();
    PtrUIHandler mPullDownCallback;

    public interface CheckRefreshListener  {
        boolean checkCanDoRefresh(View frame);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public LAPtrLayout(Context context) {
        this(context, null);
    }

    public LAPtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LAPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Horizontal drags are not taken as pulls, the header stays shown while refreshing, and
        // the close and minimum-loading durations are in milliseconds.
        disableWhenHorizontalMove(true);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);
        setDurationToCloseHeader(500);
        setLoadingMinTime(500);
        setPtrHandler(mPtrHandler);
        addPtrUIHandler(this);
    }

    public LAPtrHandler getPtrHandler() {
        return mPtrHandler;
    }

    /**
     * Each UI callback below forwards unchanged to mPullDownCallback and does nothing while it is
     * null.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (mPullDownCallback != null) {
            mPullDownCallback.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (mPullDownCallback != null) {
            mPullDownCallback.onUIRefreshBegin(frame);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (mPullDownCallback != null) {
            mPullDownCallback.onUIRefreshComplete(frame);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (mPullDownCallback != null) {
            mPullDownCallback.onUIRefreshPrepare(frame);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (mPullDownCallback != null) {
            mPullDownCallback.onUIReset(frame);
        }
    }

    public void setCheckRefreshListener(CheckRefreshListener listener) {
        mPtrHandler.setCheckListener(listener);
    }

    public void setHeader(View header, ViewGroup.LayoutParams layoutParams) {
        if (header != null) {
            header.setLayoutParams(layoutParams);
            setHeaderView(header);
            // A header that implements PtrUIHandler is also registered, so it receives the same
            // state events as this layout.
            if (header instanceof PtrUIHandler) {
                addPtrUIHandler((PtrUIHandler) header);
            }
        }
    }

    public void setPullDownCallback(PtrUIHandler callback) {
        mPullDownCallback = callback;
    }

    public void setRefreshListener(RefreshListener listener) {
        mPtrHandler.setRefreshListener(listener);
    }

    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            autoRefresh();
        } else {
            // Stopping only acts while a refresh is running, so a false call in any other state
            // does nothing.
            if (isRefreshing()) {
                refreshComplete();
            }
        }
    }

}
