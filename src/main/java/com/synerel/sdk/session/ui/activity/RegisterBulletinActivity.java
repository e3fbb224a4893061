/*
 * Shows the registration agreement screen. initView sets the title text, wires the left title
 * button to finish the activity, and then calls initWebView.
 */
package com.synerel.sdk.session.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.synerel.sdk.customui.activity.BaseActivity;

import res.IdRes;
import app.res3.LayoutRes;

public class RegisterBulletinActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	
	private void initTitleBar() {
		AQuery aq = new AQuery(this);
		aq.id(IdRes.titleText).text("注册协议");
		// onClick reacts only to this button, so the screen has no other action.
		aq.id(IdRes.titleLeft).clicked(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.titleLeft) {
			finish();
		}
	}

	@Override
	protected int provideLayoutResId() {
		return LayoutRes.activityRegisterBulletin;
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
	}

	public void initWebView() {
	}
	
	@Override
	protected void initView(Bundle saveInstanceState) {
		initTitleBar();
		initWebView();
	}

	@Override
	protected void initListener() {
	}
}
