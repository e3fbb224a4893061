/*
 * Hosts the login screen and handles leaving the app from it. initView places an OldLoginFragment
 * in the container, or reuses one the fragment manager restored. The right title button forwards
 * to the fragment's goRegister. On back, the first press shows a prompt, and a second press within
 * two seconds broadcasts a not-logged-in exit. The activity also finishes when its package-scoped
 * exitapp broadcast arrives.
 */
package com.synerel.sdk.session.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.DefaultSDKFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.ui.fragment.OldLoginFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import res.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;

import app.session.SessionActions;

import broadcast.LocalBroadcastHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private OldLoginFragment loginFragment;

    /**
     * Built from the package name, e.g. com.example.app gives com.example.app.exitapp, so the
     * action is scoped to this app.
     */
    private String exitAction = BaseApplication.getAppContext().getPackageName() + ".exitapp";

    /**
     * Time of the last back press that showed the prompt. Starting at 0 means the first press
     * always prompts.
     */
    private long exitTime = 0;

    private boolean exitBy2Click() {
        // Example: presses at t=10000 and t=11500 differ by 1500 ms, so the second one exits. A
        // gap over 2000 ms only prompts again and resets exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showLongToastResId(StringRes.pressAgainToExit);
            exitTime = System.currentTimeMillis();
            return false;
        } else {
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_NOT_LOGIN_EXIT);
            return true;
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Appends exitAction to the actions the base class already listens for. A null or empty
        // base array yields just exitAction.
        String[] a = super.provideBroadcastActions();
        List<String> list = new ArrayList<String>();
        if (a != null && a.length > 0) {
            Collections.addAll(list, a);
        }
        list.add(exitAction);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page-enter event each time the screen resumes.
        CpPage.enter(new CpPage("page_weixiangke_login"));
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(exitAction)) {
            finish();
        }
    }

    private void initTitleBar() {
        AQuery aq = new AQuery(this);
        aq.id(IdRes.titleRight).clicked(this);
        // The left title button is hidden; only the right one gets a click listener.
        aq.id(IdRes.titleLeft).getView().setVisibility(View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.activityLogin;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        initTitleBar();
        fragmentManager = getSupportFragmentManager();
        Fragment restored = fragmentManager.findFragmentById(IdRes.fragmentContainer);
        // instanceof is false for null too, so a missing or different fragment leads to a new one
        // being added.
        if (restored instanceof OldLoginFragment) {
            loginFragment = (OldLoginFragment) restored;
            return;
        }
        transaction = fragmentManager.beginTransaction();
        loginFragment = (OldLoginFragment) DefaultSDKFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_LoginFragment);
        transaction.add(IdRes.fragmentContainer, loginFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.titleLeft) {
            finish();
        } else if (v.getId() == IdRes.titleRight) {
            // Guards against a click that arrives before initView has set the fragment.
            if (loginFragment == null) return;
            loginFragment.goRegister();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up whether or not the exit happens; exitBy2Click's return value
        // is ignored. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return false;
    }


    @Override
    public void onLeftClicked() {
        finish();
    }

}
