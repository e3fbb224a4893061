/*
 * Hosts the registration screen. initView sets the title from a string resource and places a
 * RegisterFragment from DefaultSDKFragmentCreator in the container, unless recreation restored
 * one. The left title button and onLeftClicked both close it. onResume logs a page-enter event
 * unless this is the only activity CpFrontBack counts.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.custom.DefaultSDKFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.ui.fragment.RegisterFragment;

import res.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    protected RegisterFragment registerFragment;

    private void initTitleBar() {
        AQuery aq = new AQuery(this);
        aq.id(IdRes.titleLeft).clicked(this);
        aq.id(IdRes.titleText).text(getResources().getString(StringRes.registerTitle));
        aq.id(IdRes.titleRight).getView().setVisibility(View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.activityRegister;
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        initTitleBar();
        fragmentManager = getSupportFragmentManager();
        // Looks for a restored fragment only after recreation; a null result falls through so a
        // fresh one is added.
        if (saveInstanceState != null) {
            registerFragment = (RegisterFragment) fragmentManager.findFragmentById(IdRes.fragmentContainer);
            if (registerFragment != null) {
                return;
            }
        }
        transaction = fragmentManager.beginTransaction();
        // The cast assumes the creator returns a RegisterFragment for this type; any other class
        // throws ClassCastException.
        registerFragment = (RegisterFragment) DefaultSDKFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_RegisterFragment);
        transaction.add(IdRes.fragmentContainer, registerFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.titleLeft) {
            finish();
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
    public void onLeftClicked() {
        finish();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Skips the page event when CpFrontBack reports exactly one activity.
		if (CpFrontBack.getActivityCount() == 1) {
			return;
		}
		CpPage.enter(new CpPage("page_weixiangke_sign_in"));
	}
}
