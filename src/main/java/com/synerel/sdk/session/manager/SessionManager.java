/*
 * Wraps each session-related backend endpoint in one method that hands a request parameter object,
 * the result class to parse into and the caller's callback to AQueryCallbackUtil. Three methods
 * instead build an AQuery call themselves and turn the AjaxStatus into the callback's success,
 * failure or network-error branch. Third-party app keys live in static Constants fields: the
 * constructor seeds them from BaseConfig and setConfig can override them afterwards. Several calls
 * read the current Session user entity to fill ucode, userToken and a userSecret header before
 * posting.
 */
package com.synerel.sdk.session.manager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.APIConfig;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAjaxCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.BaseConfig;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.model.request.BindCPSUserA1Param;
import com.synerel.sdk.session.model.request.BindCPSUserA2Param;
import com.synerel.sdk.session.model.request.BindLoginParam;
import com.synerel.sdk.session.model.request.BindWXKAccountParam;
import com.synerel.sdk.session.model.request.CheckCaptchaParam;
import com.synerel.sdk.session.model.request.CheckMobileLevelParam;
import com.synerel.sdk.session.model.request.CheckSecureCodeParam;
import com.synerel.sdk.session.model.request.CheckUserNameParam;
import com.synerel.sdk.session.model.request.CreateWXKAccountParam;
import com.synerel.sdk.session.model.request.FillUserInfoB1Param;
import com.synerel.sdk.session.model.request.FillUserInfoB2Param;
import com.synerel.sdk.session.model.request.GetPWResetVerifyCodeParam;
import com.synerel.sdk.session.model.request.GetRegistBulletinParam;
import com.synerel.sdk.session.model.request.GetSecureCodeNewParam;
import com.synerel.sdk.session.model.request.GetSecureCodeParam;
import com.synerel.sdk.session.model.request.GetVipUnionLoginParam;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.LogoutParam;
import com.synerel.sdk.session.model.request.MobileCaptchaLoginParam;
import com.synerel.sdk.session.model.request.OtherLoginParam;
import com.synerel.sdk.session.model.request.RegistParam;
import com.synerel.sdk.session.model.request.ResetPWParam;
import com.synerel.sdk.session.model.request.SecureCheckParam;
import com.synerel.sdk.session.model.request.SendImageCaptchaParam;
import com.synerel.sdk.session.model.request.ShareCallbackParam;
import com.synerel.sdk.session.model.request.UpgradeParam;
import com.synerel.sdk.session.model.request.ValidateSecureCodeParam;
import com.synerel.sdk.session.model.request.ValidateUserExistParam;
import com.synerel.sdk.session.model.request.VipChallengeSuccessParam;
import com.synerel.sdk.session.model.request.VipUserLoginParam;
import com.synerel.sdk.session.model.request.WxLoginParam;
import com.synerel.sdk.session.model.result.CheckPhoneResult;
import com.synerel.sdk.session.model.result.GetPWResetVerifyCodeResult;
import com.synerel.sdk.session.model.result.GetRegistBulletinResult;
import com.synerel.sdk.session.model.result.GetSecureCodeResult;
import com.synerel.sdk.session.model.result.SecureCheckResult;
import com.synerel.sdk.session.model.result.SendImageCaptchaResult;
import com.synerel.sdk.session.model.result.UserResult;
import com.synerel.sdk.session.model.result.ValidateSecureCodeResult;
import com.synerel.sdk.session.model.result.ValidateUserExistResult;
import com.synerel.sdk.session.model.result.VipLoginResult;
import com.synerel.sdk.session.otherplatform.weibo.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no fields of its own; the only state it touches is the static weibo and weixin Constants
 * fields and the Session user entity.
 */
public class SessionManager {

	/**
	 * These are static, process-wide fields, so constructing another SessionManager resets any
	 * values an earlier setConfig applied back to the BaseConfig defaults.
	 */
	public SessionManager() {
		Constants.APP_KEY = BaseConfig.WB_APP_KEY;
		com.synerel.sdk.session.otherplatform.weixin.Constants.APP_ID = BaseConfig.WX_APP_ID;
		com.synerel.sdk.session.otherplatform.weixin.Constants.APP_SECRET = BaseConfig.WX_APP_SCRIPT;
	}

	/**
	 * Only keys present with non-null values overwrite, and missing keys keep the current value.
	 * For example, a map holding just weixin_app_id changes APP_ID and leaves APP_KEY and
	 * APP_SECRET as they were. A null map throws NullPointerException at the first get.
	 */
	public void setConfig(HashMap<String, String> map) {
		String wb_app_key = map.get("weibo_app_key");
		if (wb_app_key != null) {
			Constants.APP_KEY = wb_app_key;
		}
		String wx_app_id = map.get("weixin_app_id");
		if (wx_app_id != null) {
			com.synerel.sdk.session.otherplatform.weixin.Constants.APP_ID = wx_app_id;
		}
		String wx_app_secret = map.get("weixin_app_secret");
		if (wx_app_secret != null) {
			com.synerel.sdk.session.otherplatform.weixin.Constants.APP_SECRET = wx_app_secret;
		}
	}

	public void register(RegistParam param, IWXKAPICallback callBack) {
		// Like most methods here, it posts the param and leaves parsing into the given result
		// class and callback dispatch to AQueryCallbackUtil.post.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/register", param, UserResult.class, callBack);
	}

	public void login(LoginParam param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/login", param, UserResult.class, callBack);
	}

	public void logout(LogoutParam param, Map<String, String> headers, VipAPICallback callBack) {
		// Unlike login, the caller supplies the header map, and the response is parsed only as the
		// plain BaseResult.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/logout", param, headers,
				com.synerel.sdk.api.BaseResult.class, callBack);
	}

	public void vipLogin(LoginParam param, IWXKAPICallback callBack) {
		// Takes the same LoginParam type as login but posts it to a different endpoint.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/v2/bpsUserLogin", param, UserResult.class,
				callBack);
	}

	public void upgrade(UpgradeParam param, Map<String, String> headers, IWXKAPICallback callBack) {
		// Headers come from the caller here, not from the session as in sendImageCaptcha.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/upgradeToWx", param, headers, UserResult.class,
				callBack);
	}

	public void bindLogin(BindLoginParam param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/wechatBind", param, UserResult.class, callBack);
	}

	public void otherLogin(OtherLoginParam param, VipAPICallback callBack) {
		// Takes a VipAPICallback rather than an IWXKAPICallback, so the callback interface a
		// caller must implement differs from method to method.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/thrid_login/v1", param, UserResult.class, callBack);
	}

	public void weixinLogin(WxLoginParam param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/wechatLogin", param, UserResult.class, callBack);
	}

	/**
	 * 提交重置密码方式预请求
	 */
	public void getPWResetVerifyCode(GetPWResetVerifyCodeParam param, VipAPICallback callBack) {
		// The only call in this class sent with AQueryCallbackUtil.get instead of post.
		AQueryCallbackUtil.get("https://api.store.example/vsp/user/password/get_reset_verification_code/v1", param,
				GetPWResetVerifyCodeResult.class, callBack);
	}

	/**
	 * 对手机号进行检查
	 */
	public void checkUserNameHasPhone(CheckUserNameParam param, IWXKAPICallback callBack) {
		// Parsed as CheckPhoneResult, so the callback receives that type on success.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/checkPhoneNo", param, CheckPhoneResult.class,
				callBack);
	}

	/**
	 * 重置密码
	 */
	public void resetPassWord(ResetPWParam param, VipAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/resetPassword", param, BaseResult.class,
				callBack);
	}

	/**
	 * 检验用户是否存在，以供跳转流程使用
	 */
	public void validateUserExist(ValidateUserExistParam param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/userExist", param, ValidateUserExistResult.class,
				callBack);
	}

	/**
	 * 获取短信验证码-维特新接口
	 */
	public void getSecureCode(GetSecureCodeNewParam param, VipAPICallback callBack) {
		// Overload resolution picks this endpoint for a GetSecureCodeNewParam. Passing a
		// GetSecureCodeParam selects the separate passport service in the next method instead.
		AQueryCallbackUtil.post("https://api.store.example/vsp/captcha/join/sendSmsCaptcha", param, BaseResult.class,
				callBack);
	}

	/**
	 * 获取短信验证码，以供注册时使用
	 */
	public void getSecureCode(GetSecureCodeParam param, VipAPICallback callBack) {
		// Builds its own AQuery on the application context instead of going through
		// AQueryCallbackUtil, so response handling is written inline.
		AQuery aq = new AQuery(BaseApplication.getAppContext());
		// ParametersUtils splits the param into the request map sent to ajax and a header map that
		// goes to the VipAjaxCallback constructor.
		ParametersUtils params = new ParametersUtils(param);
		aq.ajax("http://passport.store.example:8080/api/v2/verification/getVerification", params.getReqMap(),
				GetSecureCodeResult.class,
				new VipAjaxCallback<GetSecureCodeResult>(params.getHeaderMap()) {
					@Override
					public void callback(String url, GetSecureCodeResult object, AjaxStatus status) {
						// Only HTTP 200 with a parsed object counts as success. A 200 with a null
						// object goes to onFailed with the code rewritten, and any other code,
						// such as 404, goes to onNetWorkError unchanged.
						if (status.getCode() == 200) {
							if (object != null) {
								callBack.onSuccess(object);
							} else {
								// The code is changed before newVipApiInstance reads status, so
								// the failure object carries -103 rather than 200.
								status.code(-103);
								callBack.onFailed(AQueryCallbackUtil.newVipApiInstance(status));
							}
						} else {
							callBack.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
						}
					}

				});
	}

	/**
	 * 检测验证码，以供注册时使用
	 */
	public void validateSecureCode(ValidateSecureCodeParam param, VipAPICallback callBack) {
		AQuery aq = new AQuery(BaseApplication.getAppContext());
		ParametersUtils params = new ParametersUtils(param);
		aq.ajax("http://passport.store.example:8080/api/v2/verification/checkVerification", params.getReqMap(),
				ValidateSecureCodeResult.class,
				new VipAjaxCallback<ValidateSecureCodeResult>(params.getHeaderMap()) {
					@Override
					public void callback(String url, ValidateSecureCodeResult object, AjaxStatus status) {
						// Uses the same dispatch as getSecureCode above: 200 with an object
						// succeeds, 200 without one fails as -103, and anything else is reported
						// as a network error.
						if (status.getCode() == 200) {
							if (object != null) {
								callBack.onSuccess(object);
							} else {
								status.code(-103);
								callBack.onFailed(AQueryCallbackUtil.newVipApiInstance(status));
							}
						} else {
							callBack.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
						}
					}
				});
	}

	/**
	 * 密保确认
	 */
	public void secureCheck(SecureCheckParam param, VipAPICallback callBack) {
		AQuery aq = new AQuery(BaseApplication.getAppContext());
		ParametersUtils params = new ParametersUtils(param);
		// The endpoint comes from APIConfig rather than a literal as in the other methods.
		aq.ajax(APIConfig.POST_SESSION_SECURE_CHECK, params.getReqMap(), SecureCheckResult.class,
				new VipAjaxCallback<SecureCheckResult>(params.getHeaderMap()) {
					@Override
					public void callback(String url, SecureCheckResult object, AjaxStatus status) {
						// The null-object case is the only one that rewrites the code, so a 404
						// reaches onFailed as 404 and an empty 200 reaches it as -103.
						if (status.getCode() == 200) {
							if (object != null) {
								callBack.onSuccess(object);
								// Without this return, success would fall through to the onFailed
								// call below and the callback would fire twice.
								return;
							}
							status.code(-103);
						}
						// network errors are reported as failures here as well
						callBack.onFailed(AQueryCallbackUtil.newVipApiInstance(status));
					}

				});
	}

	/**
	 * 检测验证码-Session适用
	 */
	public void CheckCaptcha(CheckCaptchaParam param, IWXKAPICallback callBack) {
		// Session flavour of the captcha check; secureCodeCheck below posts to a different path
		// and takes a VipAPICallback.
		AQueryCallbackUtil.post("https://api.store.example/vsp/captcha/join/checkCaptcha", param, BaseResult.class,
				callBack);
	}

	/**
	 * 检测验证码-维特登录使用
	 */
	public void secureCodeCheck(CheckSecureCodeParam param, VipAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/captcha/checkCaptcha", param, BaseResult.class,
				callBack);
	}

	/**
	 * vip短信验证码登录
	 */
	public void vipUserLogin(VipUserLoginParam param, IWXKAPICallback callBack) {
		// Parsed as VipLoginResult rather than UserResult, as are the fillUserInfo and bindCPSUser
		// calls below.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/vipUserLogin", param, VipLoginResult.class,
				callBack);
	}

	/**
	 * 第一次登陆完成用户信息填充1
	 */
	public void fillUserInfoB1(FillUserInfoB1Param param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/fillUserInfoB1", param, VipLoginResult.class,
				callBack);
	}

	/**
	 * 完成用户信息填充2
	 */
	public void fillUserInfoB2(FillUserInfoB2Param param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/fillUserInfoB2", param, VipLoginResult.class,
				callBack);
	}

	public void bindCPSUserA2(BindCPSUserA2Param param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/bindCPSUserA2", param, VipLoginResult.class,
				callBack);
	}

	/**
	 * 第一次登陆完成cps混合用户绑定1
	 */
	public void bindCPSUserA1(BindCPSUserA1Param param, IWXKAPICallback callBack) {
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/bindCPSUserA1", param, VipLoginResult.class,
				callBack);
	}

	/**
	 * 获取注册协议地址
	 */
	public void getRegistBulletin(GetRegistBulletinParam param, VipAPICallback callBack) {
		// The callback receives a GetRegistBulletinResult on success.
		AQueryCallbackUtil.post("https://api.store.example/vsp/bulletin/getRegistBulletin", param,
				GetRegistBulletinResult.class, callBack);
	}

	public void checkMobileLevel(CheckMobileLevelParam param, IWXKAPICallback callBack) {
		// Parsed only as BaseResult, so success carries no extra fields.
		AQueryCallbackUtil.post("https://api.store.example/vsp/captcha/join/checkMobileLevel", param, BaseResult.class,
				callBack);
	}

	public void sendImageCaptcha(SendImageCaptchaParam param, IWXKAPICallback callBack) {
		// With no logged-in user, ucode, userToken and the secret all become null instead of
		// throwing, and the request is still posted.
		UserEntity mUserEntity = Session.getUserEntity();
		// Overwrites any ucode and userToken the caller set on param, so these two fields always
		// come from the current session.
		param.ucode = mUserEntity != null ? mUserEntity.getUcode() : null;
		param.userToken = mUserEntity != null ? mUserEntity.getUserToken() : null;

		String token_scret = (mUserEntity != null ? mUserEntity.getToken_secret() : null);
		Map<String, String> headerStrings = new HashMap<>();
		// HashMap accepts a null value, so the userSecret entry is present even when no user
		// exists; how a null header is sent is up to AQueryCallbackUtil.
		headerStrings.put("userSecret", token_scret);
		AQueryCallbackUtil.post("https://api.store.example/vsp/captcha/join/sendImageCaptcha", param, headerStrings,
				SendImageCaptchaResult.class, callBack);
	}

	/**
	 * SDK登录-二次校验成功
	 */
	public void requestChallenge(VipChallengeSuccessParam param, IWXKAPICallback callBack) {
		// Fills the param from the session the same way sendImageCaptcha does, and builds the same
		// one-entry header map that getUserSercret returns.
		UserEntity mUserEntity = Session.getUserEntity();
		param.ucode = mUserEntity != null ? mUserEntity.getUcode() : null;
		param.userToken = mUserEntity != null ? mUserEntity.getUserToken() : null;

		String token_scret = (mUserEntity != null ? mUserEntity.getToken_secret() : null);
		Map<String, String> headerStrings = new HashMap<>();
		headerStrings.put("userSecret", token_scret);
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/v2/onChallengeSuccess", param, headerStrings,
				UserResult.class, callBack);
	}

	/**
	 * w+根据授权码获取用户信息
	 */
	public void requestVipUnionLogin(GetVipUnionLoginParam param, IWXKAPICallback callBack) {
		// Same session fill and userSecret header as requestChallenge, posted to a different
		// endpoint and also parsed as UserResult.
		UserEntity mUserEntity = Session.getUserEntity();
		param.ucode = mUserEntity != null ? mUserEntity.getUcode() : null;
		param.userToken = mUserEntity != null ? mUserEntity.getUserToken() : null;

		String token_scret = (mUserEntity != null ? mUserEntity.getToken_secret() : null);
		Map<String, String> headerStrings = new HashMap<>();
		headerStrings.put("userSecret", token_scret);
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/v2/oauthLogin", param, headerStrings,
				UserResult.class, callBack);
	}

	/**
	 * 用户降级：绑定已有账号
	 */
	public void bindB2cUserIdFallback(BindWXKAccountParam param, IWXKAPICallback callBack) {
		// Takes a BindWXKAccountParam that is posted as given, with no session fields or headers
		// added.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/bindB2cUserIdFallback", param,
				UserResult.class, callBack);
	}

	/**
	 * 用户降级：创建账号
	 */
	public void createWxkAccountFallback(CreateWXKAccountParam param, IWXKAPICallback callBack) {
		// Like bindB2cUserIdFallback, posts the caller's param unchanged and expects a UserResult.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/createWxkAccountFallback", param,
				UserResult.class, callBack);
	}

	/**
	 * 短信登录
	 */
	public void mobileCaptchaLogin(MobileCaptchaLoginParam param, IWXKAPICallback callBack) {
		// Posts without a header map, so any user identity must already be in
		// MobileCaptchaLoginParam.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/join/mobileCaptchaLogin", param,
				UserResult.class, callBack);
	}
	
	/**
	 * 分享回调
	 */
	public void shareCallback(ShareCallbackParam param,IWXKAPICallback callBack){
		// Only the header comes from the session here. ucode and userToken in param stay as the
		// caller set them, unlike the three session-filled calls above.
		AQueryCallbackUtil.post("https://api.store.example/vsp/user/level/shareCallback", param,getUserSercret(), com.synerel.sdk.api.BaseResult.class,
				callBack);
	}

	/**
	 * 获取用户token 机密
	 */
	public Map getUserSercret() {
		// Builds a fresh one-entry map on each call, keyed userSecret, holding the current user's
		// token secret or null when no user is logged in. The raw Map return type means callers
		// receive it unchecked.
		UserEntity mUserEntity = Session.getUserEntity();
		String token_scret = (mUserEntity != null ? mUserEntity.getToken_secret() : null);
		Map<String, String> headerStrings = new HashMap<>();
		headerStrings.put("userSecret", token_scret);
		return headerStrings;
	}
}
