/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the incoming intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. A successful auth response passes its code to
 * the session controller's wxLogin. That callback broadcasts login success or opens the bind or
 * upgrade screen, then restores tracking and finishes. Any other error code shows a toast and
 * finishes at once.
 */
package com.synerel.sdk.session.otherplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;

import app.res3.StringRes;

import app.session.SessionActions;
import app.session.SessionManager;

import broadcast.LocalBroadcastHelper;

import app.state.LocalStateCleaner;
import wechat.WXAccessTokenHolder;
import app.config.WXConfig;

import com.synerel.sdk.custom.SessionCreator;

@Deprecated
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private WXAccessTokenHolder wxAccessToken;

	/**
	 * Fetched from AppServices when the activity is constructed; it is only used in onDestroy.
	 * Login itself goes through SessionCreator.
	 */
	protected SessionManager mSessionController = AppServices.getSession();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXConfig.appId, false);
		api.handleIntent(getIntent(), this);
		// On API level 26 (Android 8.0) the orientation is left unset; every other level is locked
		// to portrait.
		if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
		}else{  //屏蔽8.0版本的方向。
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSessionController.clearPendingCallback(3000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent current, because the existing activity receives the new intent
		// instead of being recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only shows a toast; incoming requests are not otherwise handled.
		ToastUtils.showLongToast("onReq........1");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id for the toast shown after the switch.
		int result = 0;

		// Local copies of the SDK error codes, used as case labels below.
		final int ERR_AUTH_DENIED = -4;

		final int ERR_USER_CANCEL = -2;

		switch (resp.errCode) {

			case 0:// ERR_OK
				// Only SendAuth responses start the login; the success toast below is shown either
				// way.
				if (resp instanceof SendAuth.Resp) {
					final SendAuth.Resp authResp = (SendAuth.Resp) resp;
					// Tracking is released before login and re-initialised in onResult, so every
					// callback path below must reach onResult.
					TrackingService.release(this);
					// Exchanges the one-time auth code through the session controller; the
					// activity stays open until a callback finishes it.
					SessionCreator.getSessionController().wxLogin(
							authResp.code, new IWXKAPICallback() {

								@Override
								public void onSuccess(Object tag, int code, String msg) {
									// code selects the next step: 1 logged in, 2 needs account
									// binding, 3 needs upgrade. Any other value skips straight to
									// onResult.
									switch (code) {
										case 1: // 登录
											ToastUtils.showLongToast("登陆成功！");
											// Both actions are broadcast, so listeners for WeChat
											// login and listeners for any third-party login are
											// both notified.
											LocalBroadcastHelper.sendAction(SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS);
											LocalBroadcastHelper.sendAction(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
											break;
										case 2: //绑定
											Intent bindIntent = new Intent(WXEntryActivity.this,
													BindActivity.class);
											startActivity(bindIntent);
											ToastUtils.showLongToast(msg);
											break;
										case 3: //升级
											Intent upgradeIntent = new Intent(WXEntryActivity.this, UpgradeActivity.class);
											startActivity(upgradeIntent);
											ToastUtils.showLongToast(msg);
											break;

									}
									// Runs after every success code, including unmatched ones,
									// which closes this activity behind any screen just started.
									onResult();
								}

								@Override
								public void onNetWorkError(VipAPIStatus error) {
									onResult();
									ToastUtils.showLongToast(error.getMessage());
								}

								@Override
								public void onFailed(Object tag, int code, String msg) {
									onResult();
									ToastUtils.showLongToast(msg);
								}

							});
				}
				// Set as soon as the request has been sent, so the success toast appears before
				// the login callback answers.
				result = StringRes.authSuccess;
				break;
			case ERR_USER_CANCEL: {
				// Only cancel clears local state through LocalStateCleaner; denied and unknown
				// errors do not.
				LocalStateCleaner.clear();
				result = StringRes.authCancelled;
				break;
			}

			case ERR_AUTH_DENIED:

				result = StringRes.authDenied;

				break;

			default:

				result = StringRes.authUnknownError;

				break;

		}

		ToastUtils.showToastResId(result);

		// Non-zero codes end the activity here; on success, finishing is left to onResult in the
		// login callback.
		if (resp.errCode != 0) {

			finish();

		}

	}

	/**
	 * Shared exit for the login callbacks: re-initialises the tracking released in onResp, then
	 * closes the activity.
	 */
	protected void onResult() {

		TrackingService.init(this);

		finish();

	}

}
