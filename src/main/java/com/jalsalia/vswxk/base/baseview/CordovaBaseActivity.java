package com.jalsalia.vswxk.base.baseview;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.ralvevo.jalsalia.commons.cordova.AbsEventCordovaAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the H5 screens that host a Cordova web view. The web views' clients and the plugins
 * take the hosting context as their CordovaInterface and reach the activity through it. Event
 * actions register here and get the activity results of their request code.
 */
public abstract class CordovaBaseActivity extends BaseCommonActivity implements CordovaInterface,
        AbsEventCordovaAction.OnRaiseCordovaActionEvent {

    private final List<AbsEventCordovaAction<?>> resultActions = new ArrayList<>();

    public Activity getActivity() {
        return this;
    }

    @Override
    public void registerHandleActivityResult(AbsEventCordovaAction<?> action) {
        resultActions.add(action);
    }

    @Override
    public void unregisterHandleActivityResult(AbsEventCordovaAction<?> action) {
        resultActions.remove(action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbsEventCordovaAction<?> action : new ArrayList<>(resultActions)) {
            if (action.getRequestCode() == requestCode) {
                action.handleActivityResult(requestCode, data);
            }
        }
    }
}
