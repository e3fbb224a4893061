/*
 * Hosts the account-binding screen. initView sets up the title bar and places a BindFragment from
 * DefaultSDKFragmentCreator in the fragment container. After recreation it reuses the fragment the
 * manager restored. The left title button closes the screen, and the right one is hidden.
 */
package com.synerel.sdk.session.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.custom.DefaultSDKFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.ui.fragment.BindFragment;

import res.IdRes;
import app.res3.LayoutRes;

public class BindActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	protected BindFragment bindFragment;

	private void initTitleBar() {
		AQuery aq = new AQuery(this);
		aq.id(IdRes.titleText).text("绑定联盟账号");
		aq.id(IdRes.titleLeft).clicked(this);
		// Hidden, so the titleRight branch of onClick cannot be reached from this bar.
		aq.id(IdRes.titleRight).getView().setVisibility(View.GONE);
	}

	@Override
	protected int provideLayoutResId() {
		return LayoutRes.activityBind;
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
	}

	@Override
	protected void initView(Bundle saveInstanceState) {
		initTitleBar();
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up instead of being added a second time.
		if (saveInstanceState != null) {
			bindFragment = (BindFragment) fragmentManager.findFragmentById(IdRes.fragmentContainer);
		}
		// Also covers a recreation where nothing was found in the container.
		if (bindFragment == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The cast assumes the creator returns a BindFragment for this type; any other class
			// throws ClassCastException.
			bindFragment = (BindFragment) DefaultSDKFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_BindFragment);
			transaction.add(IdRes.fragmentContainer, bindFragment).commit();
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.titleLeft) {
			finish();
		} else if (v.getId() == IdRes.titleRight) {
			Intent intent = new Intent(BindActivity.this, RegisterActivity.class);
			startActivity(intent);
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
}
