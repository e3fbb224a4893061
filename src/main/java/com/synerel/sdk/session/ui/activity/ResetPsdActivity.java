/*
 * Hosts the find/reset password screen. The request code from the intent picks the title. For code
 * 14, the mobile and its hash are also taken from the intent, or from saved state when the intent
 * gave neither. initView then adds a ResetPsdFragment unless one was restored, and the fragment
 * can read these values through the public getters. onSaveInstanceState keeps only the two mobile
 * strings.
 */
package com.synerel.sdk.session.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.synerel.sdk.custom.DefaultSDKFragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.ui.fragment.ResetPsdFragment;

import res.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;

public class ResetPsdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent and bundle keys shared by callers, processIntent and onSaveInstanceState.
	 */
	public static final String REQUEST_KEY = "request_key";
	public static final String MOBILE = "mobile";
	public static final String MOBILE_HASH = "mobile_hash";

	/**
	 * Defaults to 8, which selects the find-password title; any other value selects the reset
	 * title.
	 */
	private int mCurrentRequest = 8;
	private String mMobile;
	private String mMobileHash;

	private void initTitleBar() {
		AQuery aq = new AQuery(this);
		aq.id(IdRes.titleLeft).clicked(this);
		if (mCurrentRequest == 8) {
			aq.id(IdRes.titleText).text(getResources().getString(StringRes.findPasswordTitle));
		} else {
			aq.id(IdRes.titleText).text(getResources().getString(StringRes.resetPasswordTitle));
		}
		aq.id(IdRes.titleRight).getView().setVisibility(View.GONE);
	}

	@Override
	protected int provideLayoutResId() {
		return LayoutRes.activityResetPsd;
	}

	public int getCurrentRequest() {
		return mCurrentRequest;
	}

	public String getMobile() {
		return mMobile;
	}
	
	public String getMobileHash() {
		return mMobileHash;
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
	}

	@Override
	protected void initView(Bundle saveInstanceState) {
		// A missing extra also yields 8.
		mCurrentRequest = getIntent().getIntExtra(REQUEST_KEY, 8);
		// Mobile values are loaded only for request 14; for other codes getMobile and
		// getMobileHash return null.
		if (mCurrentRequest == 14) {
			processIntent();
			// Runs after processIntent, so saved values fill in only when the intent gave neither
			// mobile nor hash.
			processBundle(saveInstanceState);
		}
		initTitleBar();
		// Skips adding when a fragment is already in the container, which avoids a duplicate.
		if (saveInstanceState != null && getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer) != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ResetPsdFragment resetPsdFragment = (ResetPsdFragment) DefaultSDKFragmentCreator.getFragment(ISDKFragmentCreator.SDKFragmentType.SDK_SESSION_FindPWDFragment);
		transaction.add(IdRes.fragmentContainer, resetPsdFragment).commit();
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// clear() drops everything the superclass saved, including view and fragment state,
		// leaving only the two mobile strings. After recreation no fragment is found, so initView
		// adds a fresh one.
		outState.clear();
		outState.putString(MOBILE, mMobile);
		outState.putString(MOBILE_HASH, mMobileHash);
	}

	public void processBundle(Bundle save) {
		// Fills the fields only while both are still null; the bundle is emptied after reading.
		if (save != null && mMobile == null && null == mMobileHash) {
			mMobile = save.getString(MOBILE);
			mMobileHash = save.getString(MOBILE_HASH);
			save.clear();
		}
	}

	public void processIntent() {
		Intent it = getIntent();
		// Guards a null intent; absent extras leave the fields null.
		if (it != null) {
			setMobile(it.getStringExtra(MOBILE));
			setMobileHash(it.getStringExtra(MOBILE_HASH));
		}
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}
	
	public void setMobileHash(String hashCode) {
		mMobileHash = hashCode;
	}
}
