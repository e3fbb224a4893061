/*
 * Hosts a LoginFragment in a window marked FLAG_SECURE and adds the fragment only on a fresh
 * start. The screen closes on the back arrow or when the app-wide exit broadcast arrives. It
 * reports a page-enter event on every resume and calls TrackingService.init on every stop.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.albedor.TrackingService;
import app.res2.ResourceIds;
import app.res2.ResourceIds3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.main.ui.fragment.LoginFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description : 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginFragment loginFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * The package name plus ".exitapp" forms the exit action, so only broadcasts built the same
     * way close this screen.
     */
    private String exitAction = BaseApplication.getAppContext().getPackageName() + ".exitapp";


    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // On recreation the FragmentManager restores the existing fragment, so adding another
        // would stack a second one; loginFragment stays null in that case.
        if (savedInstanceState != null) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        loginFragment = new LoginFragment();
        transaction.add(ResourceIds.fragmentContainer, loginFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off displays that are not
        // secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityLogin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ((intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            if (!isTaskRoot()) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            }
        }
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // The action is compared against the exit action registered in provideBroadcastActions.
        if (action.equals(exitAction)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CpPage.enter(new CpPage("page_weixiangke_login"));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingService.init(this);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps every action from the base class and appends the exit action; a null or empty base
        // array gives a list holding the exit action alone.
        String[] acitons = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (acitons != null && acitons.length > 0) {
            Collections.addAll(actionList, acitons);
        }
        actionList.add(exitAction);
        return actionList.toArray(new String[actionList.size()]);
    }
}
