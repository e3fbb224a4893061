/*
 * Takes a username and password and binds them to an identity held by the session, on one of three
 * paths chosen by completeInfoType and mLoginName. processIntent loads that state from the
 * activity intent and mSessionController. Submitting runs doCheckAndGetCaptcha, which validates
 * the input and gets a captcha code; requestLogin then dispatches to bindWechat, bindCPSUserA1 or
 * bindCPSUserA2. The username, password and captchaCode fields are written first and then read by
 * the bind methods and their callbacks. TrackingService is released before each bind request and
 * initialised again in each of that request's callbacks.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import res.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;

import app.session.SessionActions;
import app.session.SessionManager;

import app.wxauth.WxAuthManager;

import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.common.DelTextWatcher;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.model.entity.VipLoginEntity;
import com.synerel.sdk.session.model.request.BindLoginParam;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetUserInfoEntity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;

import user.UserManager;
import validation.Validator;

import net.HttpResponse;
import app.http.WechatUserInfoCallback;

import app.state.LocalStateCleaner;
import wechat.WXAccessTokenHolder;

public class BindFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Session object for the whole fragment: it supplies the token, the union id and
	 * completeInfoType in processIntent, and it sends every bind request.
	 */
	protected SessionManager mSessionController = AppServices.getSession();
	public static final String WECHAT_KEY = "wechat_key";

	/* view */
	private EditText mUserNameET;
	private EditText mPasswordET;
	private ImageView mUserNameDelImg;
	private ImageView mPasswordDelImg;
	private Button mSubmitBtn;
	/**
	 * Wraps captcha_layout; it knows whether a captcha was fetched and holds the typed code that
	 * doCheckAndGetCaptcha reads.
	 */
	private CaptchaCheckView captchaCheckView;
	protected View captcha_layout;

	/**
	 * Comes from the intent extra "loginName". When it is non-null, the username field is locked
	 * to it and the type-100 path uses bindCPSUserA2 instead of bindCPSUserA1.
	 */
	private String mLoginName;
	/**
	 * Set by processIntent from mSessionController.getLoginName(); sent as the vipuser token only
	 * on the type-100 paths.
	 */
	private String mVipUserToken = null;
	/**
	 * Nickname and avatar URL from the WeChat user info fetch. Both stay null if the fetch is
	 * skipped or does not return HTTP 200 with data.
	 */
	private String mWechatPicture = null;
	private String mWechatName = null;
	/**
	 * Comes from mSessionController.getSessionKey(). It is sent as the open id on the type-101
	 * path and as the wechat field in doBindLogin.
	 */
	private String mWechatUnionId = null;

	/* data */
	private int completeInfoType;

	private String username;

	private String password;

	/**
	 * Set by doCheckAndGetCaptcha: null when the mobile level check reports a low level, otherwise
	 * the typed captcha.
	 */
	private String captchaCode;

	/**
	 * Reads both fields again and validates them, then dispatches. Type 101 goes through
	 * bindWechat. Type 100 goes to bindCPSUserA1 when no login name was passed, and to
	 * bindCPSUserA2 otherwise. Any other completeInfoType does nothing, not even validation.
	 */
	public void requestLogin() {
		username = mUserNameET.getText().toString();
		password = mPasswordET.getText().toString();
		if(completeInfoType == 101){
			if (!validateParams(username, password)) {
				return;
			}
			bindWechat();	//绑定微信
		}else if(completeInfoType == 100){
			if (!validateParams(username, password)) {
				return;
			}
			if(mLoginName == null){
				bindCPSUserA1();
			}else{
				bindCPSUserA2();
			}
		}
	}

	/* 绑定微信接口 */
	public void bindWechat() {
		// User info is fetched only when both the access token and the open id are non-empty. On
		// both branches bindCPSUserA1 runs next, so the nickname and picture are optional.
		WXAccessTokenHolder accessTokenHolder = LocalStateCleaner.getAccessTokenHolder();
		if (!TextUtils.isEmpty(accessTokenHolder.getAccessToken()) && !TextUtils.isEmpty(accessTokenHolder.getOpenId())) {
			// 请求获取用户信息的参数校验通过之后，开始请求
			WxAuthManager.getInstance().fetchWxUserInfo(accessTokenHolder.getAccessToken(), accessTokenHolder.getOpenId(),
					new WechatUserInfoCallback() {
						@Override
						public void onSuccess(String method, Object obj, HttpResponse response) {
							WXGetUserInfoEntity data = (WXGetUserInfoEntity) obj;
							super.onSuccess(method, data, response);
							// The name and picture are kept only for HTTP 200 with a parsed
							// entity; otherwise the bind still goes ahead with nulls.
							if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
								if (data != null) {
									mWechatName = data.nickname;
									mWechatPicture = data.headimgurl;
								}
							}
							/* 调微信绑定接口 */
							bindCPSUserA1();
						}
					});
		} else {
			/* 调微信绑定接口 */
			bindCPSUserA1();
		}
	}

	/* 绑定微信接口 */
	public void bindCPSUserA1() {

		// Source id sent with the bind: 1 for type 101, and 2 for type 100 or any other type. Any
		// other type also leaves both the token and the open id null.
		int thirdsys_id = 2;// 帐号来源：微信为 1，其余为 2
		String wechatOpenId = null;
		String vipuser_token = null;
		if (completeInfoType == 100) {
			vipuser_token = mVipUserToken;
			thirdsys_id = 2;
		} else if (completeInfoType == 101) {
			wechatOpenId = mWechatUnionId;
			thirdsys_id = 1;
		}
		
		// Released here and initialised again as the first step of each of the three callbacks.
		TrackingService.release(fragmentActivity);
		mSessionController.bindCpsUserA1(username, password,
				vipuser_token, thirdsys_id, wechatOpenId,
				mWechatName, mWechatPicture, captchaCode, new ApiCallback() {
					@Override
					public void onSuccess(Object obj ,int result, String message,
							String errorCode) {
						TrackingService.init(fragmentActivity);
						// A result other than 1 is ignored: no message is shown and the activity
						// stays open.
						if (result == 1) {
							if (obj != null) {
								VipLoginEntity data = (VipLoginEntity) obj;
								// Delay passed to saveLoginSession: 3000 for type 101, and 5000
								// for type 100 or any other type.
								int delay = 5000;
								if (completeInfoType == 100) {
									delay = 5000;
								} else if (completeInfoType == 101) {
									delay = 3000;
								}
								mSessionController.saveLoginSession(data.state_ok ,delay);

								// getActivity() is null once the fragment is detached, so it is
								// checked before finishing.
								if (getActivity() != null) {
									getActivity().finish();
								}

							} else {
								ToastUtils.showLongToast("系统异常！");
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						}
					}

					@Override
					public void onFailed(Object obj,int errCode, String errMsg) {
						TrackingService.init(fragmentActivity);
						// Only -1 closes the screen; every other code shows a message or refreshes
						// the captcha and leaves the form open for another try.
						switch (errCode) {
						case -1:
							ToastUtils.showLongToast("系统异常！");
							if (getActivity() != null) {
								getActivity().finish();
							}
							break;
						case 201007:
							ToastUtils.showLongToast("联盟账号已绑定其他微信！");
							break;
						case 201006:
							ToastUtils.showLongToast("联盟账号已绑定其他唯品会账号！");
							break;
						case 201008:
							ToastUtils.showLongToast(errMsg);
							break;
						case 201002:
								ToastUtils.showLongToast("手机号不在联盟系统中！");
								break;
						case 200000:
							ToastUtils.showLongToast("参数校验出错！");
							break;
						// For captcha errors the old captcha is cleared and doCheckAndGetCaptcha
						// runs again. That re-validates the fields and may submit the bind again.
						case 2002:
						case 2004:
						case 2005:
							captchaCheckView.clearCaptcha();
							doCheckAndGetCaptcha();
							break;
						case 200003:
							ToastUtils.showLongToast("账号密码不正确！");
							break;	
						default:
							ToastUtils.showLongToast(errMsg);
							break;
						}
					}

					@Override
					public void onNetWorkError(
							com.synerel.sdk.api.VipAPIStatus apiStatus) {
						TrackingService.init(fragmentActivity);
						// The status message is replaced by the networkError string resource
						// before it is shown.
						apiStatus.message(
								fragmentActivity.getString(StringRes.networkError));
						ToastUtils.showLongToast(apiStatus.getMessage());
					}
				});
	}

	/* 绑定微信接口 */
	public void bindCPSUserA2() {
		
		// Same flow as bindCPSUserA1 but without the source id, open id or WeChat profile fields,
		// with a fixed 5000 delay on success and fewer error codes given their own message.
		TrackingService.release(fragmentActivity);
		mSessionController.bindCpsUserA2(username,password,
				mVipUserToken, captchaCode, new ApiCallback() {
			@Override
			public void onSuccess(Object obj,int result, String message,
					String errorCode) {
				TrackingService.init(fragmentActivity);
				if (result == 1) {
					if (obj != null) {
						VipLoginEntity data = (VipLoginEntity) obj;
						mSessionController.saveLoginSession(data.state_ok ,5000);

						if (getActivity() != null) {
							getActivity().finish();
						}

					} else {
						ToastUtils.showLongToast("系统异常！");
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				}
			}

			@Override
			public void onFailed(Object obj,int errCode, String errMsg) {
				TrackingService.init(fragmentActivity);
				switch (errCode) {
				case -1:
					ToastUtils.showLongToast("系统异常！");
					if (getActivity() != null) {
						getActivity().finish();
					}
					break;
				case 201008:
						ToastUtils.showLongToast(errMsg);
						break;
				case 200000:
					ToastUtils.showLongToast("参数校验出错！");
					break;
				case 2002:
				case 2004:
				case 2005:
					captchaCheckView.clearCaptcha();
					doCheckAndGetCaptcha();
					break;
				case 200003:
					ToastUtils.showLongToast("账号密码不正确！");
					break;	
				default:
					ToastUtils.showLongToast(errMsg);
					break;
				}
			}

			@Override
			public void onNetWorkError(
					com.synerel.sdk.api.VipAPIStatus apiStatus) {
				TrackingService.init(fragmentActivity);
				apiStatus.message(
						fragmentActivity.getString(StringRes.networkError));
				ToastUtils.showLongToast(apiStatus.getMessage());
			}
		});
	}

	/* 绑定会员登录接口 */
	public void bindLogin(final BindLoginParam loginParam) {
		// Unlike the CPS binds, no TrackingService release happens here; doBindLogin releases it
		// before this is called, and each callback below initialises it again.
		mSessionController
				.bindLogin(loginParam, new ApiCallback() {
			@Override
			public void onSuccess(Object obj ,int statusCode, String message,
								  String errorCode) {
				// The server message is shown for every success, whatever the status.
				TrackingService.init(fragmentActivity);
				ToastUtils.showLongToast(message);
				UserEntity user = null;
				if(obj != null){
					user = (UserEntity) obj;
					// The returned user gets type 3000, auto login, the remembered login name and
					// the current save time before any status is checked.
					user.setType(3000);
					user.setAuto(true);
					user.setLoginName(loginParam.username);
					user.setRememberLoginName(true);
					user.setSaveTime(System.currentTimeMillis());
				}

				// With a user object, status 1 saves the user and broadcasts login success, and status
				// 6 saves the user as unauthorised and opens UpgradeActivity. Anything else only shows
				// the message.
				if (statusCode == 1 && user != null) {
					user.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
					UserManager.saveUser(user);

					// 发送广播
					LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_SUCCESS);
					getActivity().finish();

				} else if (statusCode == 6 && user != null) {

					// 无应用使用权限
					user.setLoginStatus(UserEntity.LOGIN_STATUS_UNAUTHORITY);
					UserManager.saveUser(user);

					Intent intent = new Intent(getActivity(), UpgradeActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}

			@Override
			public void onFailed(Object obj,int errCode, String errMsg) {
				TrackingService.init(fragmentActivity);
				ToastUtils.showLongToast(errMsg);
			}

			@Override
			public void onNetWorkError(
					com.synerel.sdk.api.VipAPIStatus apiStatus) {
				TrackingService.init(fragmentActivity);
				apiStatus.message(
						fragmentActivity.getString(StringRes.networkError));
				ToastUtils.showLongToast(apiStatus.getMessage());
			}
		});
	}

	/* 获取微信头像 */
	public void doBindLogin() {
		// Builds the member-login bind parameters from the username and password last read by
		// requestLogin or doCheckAndGetCaptcha, so they are null if neither has run. It adds the
		// WeChat nickname and picture when they can be fetched, then calls bindLogin.
		TrackingService.release(fragmentActivity);
		final BindLoginParam loginParam = new BindLoginParam();
		loginParam.username = username;/* 用户名 */
		loginParam.password = password;/* 密码 */
		loginParam.wechat = mWechatUnionId;/* 微信id */

		WXAccessTokenHolder accessTokenHolder = LocalStateCleaner.getAccessTokenHolder();
		if (!TextUtils.isEmpty(accessTokenHolder.getAccessToken()) && !TextUtils.isEmpty(accessTokenHolder.getOpenId())) {
			// 请求获取用户信息的参数校验通过之后，开始请求
			WxAuthManager.getInstance().fetchWxUserInfo(accessTokenHolder.getAccessToken(), accessTokenHolder.getOpenId(),
					new WechatUserInfoCallback() {
						@Override
						public void onSuccess(String method, Object obj, HttpResponse response) {
							WXGetUserInfoEntity data = (WXGetUserInfoEntity) obj;
							super.onSuccess(method, data, response);
							if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
								if (data != null) {
									loginParam.wechatName = data.nickname;
									loginParam.wechatPicture = data.headimgurl;
								}
							}
							/* 调会员登录绑定接口 */
							bindLogin(loginParam);
						}
					});
		} else {
			/* 调会员登录绑定接口 */
			bindLogin(loginParam);
		}
	}

	/** 检查验证码和联盟账号有效身份 */
	public void doCheckAndGetCaptcha(){
		// Submit entry point. After validation it either asks CaptchaCheckView for the mobile
		// level check, when no captcha has been fetched yet, or reads the typed captcha.
		username = mUserNameET.getText().toString();
		password = mPasswordET.getText().toString();
		if (!validateParams(username, password)) {
			return;
		}
		if (!captchaCheckView.isGetCaptchaSuccess()) {
			// onLowLevel clears captchaCode and submits without a captcha; this method itself
			// returns straight after starting the check and does not submit.
			captchaCheckView.requestCheckMobileLevel(username, 6, 5,
					new CaptchaCheckView.LowLevelCallback() {
						@Override
						public void onLowLevel() {
							captchaCode = null;
							requestLogin();
						}
					});
			return;
		}else{
			captchaCode = captchaCheckView.getInputCaptcha();
			// An empty typed captcha blocks the submit and shows a toast.
			if(TextUtils.isEmpty(captchaCode)){
				ToastUtils.showLongToastResId(StringRes.captchaEmpty);
			}else{
				requestLogin();
			}
		}
	}

	/** * 校验用户名密码是否合法 * @param userName * @param password */
	public boolean validateParams(String userName, String password) {
		// The username is checked first, so when both are empty only the username message appears.
		if (Validator.isEmpty(userName)) {
			ToastUtils.showLongToastResId(StringRes.usernameEmpty);
			return false;
		} else if (Validator.isEmpty(password)) {
			ToastUtils.showLongToastResId(StringRes.passwordEmpty);
			return false;
		}
		return true;
	}

	@Override
	protected void onReceiveBroadcast(String action, Intent intent) {
	}

	@Override
	protected void initData(View view, Bundle data) {
		// processIntent has to run first because it fills mLoginName, which the check below reads.
		processIntent();
		if (mLoginName != null) {
			mUserNameET.setText(mLoginName);
			mUserNameET.setEnabled(false);
			mUserNameDelImg.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	protected void initListener() {
		mUserNameDelImg.setOnClickListener(this);
		mPasswordDelImg.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);

		mUserNameET.addTextChangedListener(new DelTextWatcher(mUserNameDelImg));
		mPasswordET.addTextChangedListener(new DelTextWatcher(mPasswordDelImg));
		mPasswordET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The IME send action calls requestLogin directly and skips
						// doCheckAndGetCaptcha, so captchaCode keeps whatever value it had last,
						// null before any check.
						if (v.getId() == IdRes.passwordEt
								&& actionId == EditorInfo.IME_ACTION_SEND) {
							requestLogin();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	protected void initView(View view) {
		mUserNameET = (EditText) view.findViewById(IdRes.usernameEt);
		mPasswordET = (EditText) view.findViewById(IdRes.passwordEt);
		mUserNameDelImg = (ImageView) view.findViewById(IdRes.usernameDelImg);
		mPasswordDelImg = (ImageView) view.findViewById(IdRes.passwordDelImg);
		mSubmitBtn = (Button) view.findViewById(IdRes.submitBtn);

		captcha_layout = view.findViewById(IdRes.captchaLayout);
		// Built once the views exist; doCheckAndGetCaptcha and the captcha error handlers rely on
		// it.
		captchaCheckView = new CaptchaCheckView(getActivity(), captcha_layout);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.usernameDelImg) {
			mUserNameET.setText("");
		} else if (vid == IdRes.passwordDelImg) {
			mPasswordET.setText("");
		} else if (vid == IdRes.submitBtn) {
			doCheckAndGetCaptcha();
		}
	}

	public void processIntent() {
		// Only mLoginName comes from the intent. The token, the union id and completeInfoType are
		// read from the session, completeInfoType from getMaxRetry().
		mLoginName = getActivity().getIntent().getStringExtra(
				"loginName");
		mVipUserToken = mSessionController.getLoginName();
		mWechatUnionId = mSessionController.getSessionKey();
		completeInfoType = mSessionController.getMaxRetry();
	}

	@Override
	protected int provideLayoutResId() {
		return LayoutRes.fragmentBind;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Records a page entry each time the fragment starts, so coming back to it counts again.
		CpPage.enter(new CpPage("page_weixiangke_bind"));
	}
}
