/*
 * Adapts the pull-to-refresh library's PtrHandler callbacks to LAPtrLayout's own listener types.
 * The layout asks checkCanDoRefresh whether a pull may start, then calls onRefreshBegin, which
 * forwards to the refresh listener. Either listener may be left unset or set in any order.
 */
package com.synerel.lightart.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 自定义下拉刷新转交给LAPtrLayout.RefreshListener
 */
class LAPtrHandler implements PtrHandler {

    LAPtrLayout.RefreshListener refreshListener;

    LAPtrLayout.CheckRefreshListener checkListener;

    private boolean enabled = true;

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        if (checkListener != null) {
            // A custom check replaces the library's default scroll test. Because enabled is
            // evaluated first, false blocks the pull without calling the listener.
            return enabled && checkListener.checkCanDoRefresh(content);
        }
        return enabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public void setCheckListener(LAPtrLayout.CheckRefreshListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setRefreshListener(LAPtrLayout.RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
