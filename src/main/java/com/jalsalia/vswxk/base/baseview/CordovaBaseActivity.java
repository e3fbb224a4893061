package com.jalsalia.vswxk.base.baseview;

import android.app.Activity;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;

/**
 * Base of the H5 screens that host a Cordova web view. The web views' clients and the plugins
 * take the hosting context as their CordovaInterface and reach the activity through it.
 */
public abstract class CordovaBaseActivity extends BaseCommonActivity implements CordovaInterface {

    public Activity getActivity() {
        return this;
    }
}
