/*
 * Builds request parameter objects from caller arguments plus source, channel and device values,
 * and hands each one to the session manager taken from SessionCreator at construction; the start
 * methods route to the session flow in the same way. Only one SessionCallback can wait at a time:
 * useSession stores it with its requested type and either starts a login flow or answers at once,
 * and sessionCallback(int) later fires it with the stored entity and clears it. Login state is
 * read from UserEntityKeeper. loginSuccessAndSaveInfo writes a successful entity and broadcasts.
 * logout leaves only the remembered-name fields stored, drops the pending callback and broadcasts.
 * Callers also set and read a few per-flow values through plain accessors.
 */
package com.synerel.sdk.session.control;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.SessionConfig;
import com.synerel.sdk.session.common.utils.Md5Util;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.control.flow.ISessionFlow;
import com.synerel.sdk.session.manager.SessionManager;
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
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SessionController
 * @Description: session model controller,mainly entry for other modules and business layer.
 *             this class will control session flow, include login/logout......
 */
public class SessionController {

	/**
	 * Values for wxType, matching the meanings documented on getWxType: 1 for login and 2 for
	 * bind.
	 */
	public static int TYPE_WX_LOGIN = 1;
	public static int TYPE_WX_BIND = 2;
	
	/**
	 * Allowed values for completeInfoType; the field starts at COMPLETE_INFO_TYPE_VIP (100).
	 */
	public static final int COMPLETE_INFO_TYPE_VIP = 100;
	public static final int COMPLETE_INFO_TYPE_WECHAT = 101;
	public static final String VIP_USER_TOKER_KEY = "VIP_USER_TOKER_KEY";

	/**
	 * Starts at 0, which is neither TYPE_WX_LOGIN nor TYPE_WX_BIND, until a caller sets it.
	 */
	private int wxType;

	public String getVipUserToken() {
		return vipUserToken;
	}

	public void setVipUserToken(String vipUserToken) {
		this.vipUserToken = vipUserToken;
	}

	public String getWechatUnionId() {
		return wechatUnionId;
	}

	public void setWechatUnionId(String wechatUnionId) {
		this.wechatUnionId = wechatUnionId;
	}

	/**
	 * Written and read only through the accessors above. The request methods below take their
	 * token and union id as arguments and do not read these fields.
	 */
	private String vipUserToken;
	private String wechatUnionId;
	private int completeInfoType = COMPLETE_INFO_TYPE_VIP;

	public int getCompleteInfoType() {
		return completeInfoType;
	}

	public void setCompleteInfoType(int completeInfoType) {
		this.completeInfoType = completeInfoType;
	}
	/**
	 * for login success callback
	 */
	protected SessionCallback mSessionCallback;
	/**
	 * for login success callback
	 */
	protected int mType;

	/**
	 * Every request method below delegates to this manager, and none of them wraps the callback
	 * except otherLogin and wxLogin.
	 */
	protected SessionManager mSessionManager;

	/**
	 * Receives the start* calls, which decide which login or register screen or step begins.
	 */
	protected ISessionFlow mSessionFlow;

	/**
	 * Both collaborators are fetched once, here. The instance keeps whatever SessionCreator
	 * returns at construction unless a subclass reassigns these protected fields.
	 */
	public SessionController() {
		mSessionManager = SessionCreator.getSessionManager();
		mSessionFlow = SessionCreator.getSessionFlow();
	}

	/**
	 * register api
	 * 
	 * @param username
	 * @param password
	 * @param phone
	 * @param captcha
	 * @param area
	 * @param wechatAdvance
	 * @param callBack
	 */
	public void register(String username, String password, String phone, String captcha, String area,
			List<Integer> wechatAdvance, String inviterCodeNew, final IWXKAPICallback callBack) {
		// Caller values go in unchanged. Source, channel id and the device id (mid) are added
		// here, so callers never supply them.
		RegistParam param = new RegistParam();
		param.username = username;
		param.password = password;
		param.phone = phone;
		param.captcha = captcha;
		param.area = area;
		param.wechatAdvance = wechatAdvance;
		param.source = SessionSupport.getSource();
		param.inviterCodeNew = inviterCodeNew;
		param.chanTag = SessionConfig.CHANNEL_ID;
		param.mid = AndroidUtils.getDeviceId();
		mSessionManager.register(param, callBack);
	}

	/**
	 * login api
	 * 
	 * @param userName
	 * @param passWord
	 * @param callBack
	 */
	public void login(String userName, String passWord, String captchaCode, final IWXKAPICallback callBack) {
		// Sends the password exactly as given. vipLogin below hashes its password first.
		LoginParam param = new LoginParam();
		param.loginName = userName;
		param.password = passWord;
		param.captcha = captchaCode;
		param.mid = AndroidUtils.getDeviceId();
		mSessionManager.login(param, callBack);
	}
	/**
	 * logon cpsuser api
	 * 
	 * @param userName
	 * @param passWord
	 * @param callBack
	 */
	public void vipLogin(String userName, String passWord, String captchaCode,
		String _mobile,String _cpsUserIdToBind, String _wechatunionid,
			final IWXKAPICallback callBack) {
		LoginParam param = new LoginParam();
		param.loginName = userName;
		try {
			// The password is the MD5 of its UTF-8 bytes. getBytes("UTF-8") declares a checked
			// exception, which is why the whole build sits in the try. If anything inside throws,
			// including a null passWord, the manager is not called and the callback is never
			// invoked.
			param.password = Md5Util.makeMd5Sum(passWord.getBytes("UTF-8"));
			param.captcha = captchaCode;
			param.mid = AndroidUtils.getDeviceId();
			param.cpsUserIdToBind = _cpsUserIdToBind;
			param.mobile = _mobile;
			param.wechatUnionId = _wechatunionid;
			mSessionManager.vipLogin(param, callBack);
		} catch (Exception e) {
		}
	}


	/**
	 * upgrade api
	 * 
	 * @param upgradeParam
	 * @param callBack
	 */
	public void upgrade(UpgradeParam upgradeParam, Map<String, String> signStrings,
			final IWXKAPICallback callBack) {
		// The signStrings map goes to the manager as is, and nothing is added to it here.
		mSessionManager.upgrade(upgradeParam, signStrings, callBack);
	}

	/**
	 * 
	 * @param loginParam
	 * @param callBack
	 */
	public void bindLogin(BindLoginParam loginParam, final IWXKAPICallback callBack) {
		mSessionManager.bindLogin(loginParam, callBack);
	}
	
	/**
	 * Third-party platform login API
	 *
	 */
	public void otherLogin(final String loginType, String thridUserId, String thridAccessToken,
			final VipAPICallback callBack) {
		// Adds the source to the third-party login values. The wrapper below only relays success
		// and failure to the caller's callback.
		final OtherLoginParam param = new OtherLoginParam();
		param.loginType = loginType;
		param.thridUserId = thridUserId;
		param.thridAccessToken = thridAccessToken;
		param.source = SessionSupport.getSource();
		mSessionManager.otherLogin(param, new VipAPICallback() {

			@Override
			public void onSuccess(Object data) {
				callBack.onSuccess(data);
			}

			@Override
			public void onFailed(VipAPIStatus status) {
				callBack.onFailed(status);
			}
		});
	}

	/**
	 * Wechat login API
	 * 
	 * @param wechat
	 * @param callBack
	 */
	public void wxLogin(String wechat, final IWXKAPICallback callBack) {
		WxLoginParam param = new WxLoginParam();
		param.wechat = wechat;
		// The wrapper calls the caller's callback first and fires the statistics event after it.
		// If the caller's callback throws, the event is not sent.
		mSessionManager.weixinLogin(param, new IWXKAPICallback() {

            @Override
            public void onSuccess(Object data, int code, String msg) {
                callBack.onSuccess(data, code, msg);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", code);
                // All three outcomes trigger the same event name with only the code inside the
                // JSON object. For a network error, that code comes from status.getCode().
                CpEvent.trig(CpConfig.event_prefix+"wxklogin_weixinsdk_auth_status",jsonObject.toString());

            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                callBack.onFailed(data, code, msg);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", code);
                CpEvent.trig(CpConfig.event_prefix+"wxklogin_weixinsdk_auth_status",jsonObject.toString());
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                callBack.onNetWorkError(status);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", status.getCode());
                CpEvent.trig(CpConfig.event_prefix+"wxklogin_weixinsdk_auth_status",jsonObject.toString());
            }
        });
	}

	/**
	 * Builds a BindLoginParam from the Wx value and the account credentials, then reuses
	 * bindLogin. The password is passed as given.
	 */
	public void bindWx(String wechat, String username, String password, final IWXKAPICallback callback) {
		BindLoginParam loginParam = new BindLoginParam();
		loginParam.username = username;
		loginParam.password = password;
		loginParam.wechat = wechat;
		bindLogin(loginParam, callback);
	}

	/**
	 * Get verify code for reset password
	 * 
	 * @param userName
	 * @param callBack
	 */
	public void getPWResetVerifyCode(String userName, VipAPICallback callBack) {
		GetPWResetVerifyCodeParam param = new GetPWResetVerifyCodeParam();
		param.userName = userName;
		mSessionManager.getPWResetVerifyCode(param, callBack);
	}

	/**
	 * 
	 * @param userName
	 * @param callBack
	 */
	public void checkUserNameHasPhone(String userName, IWXKAPICallback callBack) {
		CheckUserNameParam param = new CheckUserNameParam();
		param.loginName = userName;
		mSessionManager.checkUserNameHasPhone(param, callBack);
	}

	/**
	 * reset password
	 * 
	 * @param mobile
	 * @param password
	 * @param captcha
	 * @param type
	 * @param callback
	 */
	public void resetPassWord(String mobile, String password, String captcha, int type, VipAPICallback callBack) {
		// The one mobile argument fills both loginName and mobile in the request.
		ResetPWParam param = new ResetPWParam();
		param.loginName = mobile;
		param.mobile = mobile;
		param.password = password;
		param.captcha = captcha;
		param.type = type;
		mSessionManager.resetPassWord(param, callBack);
	}
	
	/**
	 * Security check
	 * @param checkType
	 * @param callBack
	 */
	public void secureCheck(String checkType,VipAPICallback callBack){
		SecureCheckParam param = new SecureCheckParam();
		param.checkType = checkType;
		mSessionManager.secureCheck(param, callBack);
	}
	
	public void secureCodeCheck(String mobile,String captcha,VipAPICallback callBack){
		CheckSecureCodeParam param = new CheckSecureCodeParam();
		param.mobile = mobile;
		param.captcha = captcha;
		mSessionManager.secureCodeCheck(param, callBack);
	}
	
	/**
	 * Uses the same manager method name as getSecureCode below but passes a GetSecureCodeNewParam.
	 * Unlike that method, it carries a caller-chosen type and the device id.
	 */
	public void getSecureCodeNew(String phoneNumber,int type, VipAPICallback callBack){
		GetSecureCodeNewParam param = new GetSecureCodeNewParam();
		param.mobile = phoneNumber;
		param.type = type;
		param.mid = AndroidUtils.getDeviceId();
		mSessionManager.getSecureCode(param, callBack);
	}


	/**
	 * Like sendImageCaptcha and checkCaptcha, adds the device id (mid) to the caller's values.
	 */
	public void checkMobileLevel(String mobile, int bizType, IWXKAPICallback callback){
		CheckMobileLevelParam param = new CheckMobileLevelParam();
		param.mobile = mobile;
		param.bizType = bizType;
		param.mid = AndroidUtils.getDeviceId();
		mSessionManager.checkMobileLevel(param, callback);
	}

	public void sendImageCaptcha(String mobile, int type, IWXKAPICallback callback){
		SendImageCaptchaParam param = new SendImageCaptchaParam();
		param.mobile = mobile;
		param.mid = AndroidUtils.getDeviceId();
		param.type = type;
		mSessionManager.sendImageCaptcha(param, callback);
	}
	
	/**
	 * isPicCaptcha tells the request whether the code being checked came from an image captcha.
	 */
	public void checkCaptcha(String mobile, String captcha,int type,boolean isPicCaptcha, IWXKAPICallback callback){
		CheckCaptchaParam param = new CheckCaptchaParam();
		param.mobile = mobile;
		param.captcha = captcha;
		param.type = type;
		param.isPicCaptcha=isPicCaptcha;
		param.mid = AndroidUtils.getDeviceId();
		mSessionManager.CheckCaptcha(param, callback);
	}

	public void validateUserExist(String loginName, IWXKAPICallback callback) {
		ValidateUserExistParam param = new ValidateUserExistParam();
		param.loginName = loginName;
		mSessionManager.validateUserExist(param, callback);
	}

	/**
	 * Get verify code
	 * 
	 * @param phoneNumber
	 * @param callBack
	 */
	public void getSecureCode(String phoneNumber, VipAPICallback callBack) {
		// The verification type is fixed to register-phone, and no device id is sent.
		GetSecureCodeParam param = new GetSecureCodeParam();
		param.phone_or_mail = phoneNumber;
		param.verification_type = GetSecureCodeParam.VerificationType.VERIFY_REGISTER_PHONE;
		mSessionManager.getSecureCode(param, callBack);
	}

	/**
	 * 
	 * @param phoneNumber
	 * @param ssid
	 * @param verify_code
	 * @param callBack
	 */
	public void validateSecureCode(String phoneNumber, String ssid, String verify_code, VipAPICallback callBack) {
		// Uses the same fixed register-phone type as getSecureCode. The ssid is passed through so
		// the check can be matched to the code that was sent.
		ValidateSecureCodeParam param = new ValidateSecureCodeParam();
		param.phone_or_mail = phoneNumber;
		param.verification_type = ValidateSecureCodeParam.VerificationType.VERIFY_REGISTER_PHONE;
		param.ssid = ssid;
		param.verify_code = verify_code;
		mSessionManager.validateSecureCode(param, callBack);
	}

	/**
	 * Unlike the other start methods, the temp login takes no Context.
	 */
	public void startTempLogin() {
		mSessionFlow.enterTempLogin();
	}

	public void startNormalLogin(Context context) {
		mSessionFlow.enterNormalLogin(context);
	}

	public void startWeiXinLogin(Context context) {
		mSessionFlow.enterWeiXinLogin(context);
	}

	public void startWeiBoLogin(Context context) {
		mSessionFlow.enterWeiBoLogin(context);
	}

	public void startRegister(Context context) {
		mSessionFlow.enterRegister(context);
	}

	public void startFindPassword(Context context) {
		mSessionFlow.enterFindPassword(context);
	}

	/**
	 * @param type
	 *            SessionFlag.TEMP SessionFlag.REGISTER SessionFlag.VIP SessionFlag.WEIXIN
	 *            SessionFlag.WEIBO
	 * @param sessionCallback
	 */
	public synchronized void useSession(Context context, int type, SessionCallback sessionCallback) {
		// This branch stops the pending callback from being replaced. If one already waits, a new
		// callback is answered at once with the stored entity. A null callback returns without any
		// effect. Because the method is synchronized, two threads cannot both pass the check and
		// overwrite each other.
		if (mSessionCallback != null || sessionCallback == null) {
			if (sessionCallback != null) {
				// old sessionCallback call directly,avoid override it and call back never.
				sessionCallback.callback(UserEntityKeeper.readAccessToken());
			}
			return;
		}
		// The callback and its type are stored before any flow starts, so the flow can later
		// complete it through sessionCallback(type).
		mSessionCallback = sessionCallback;
		mType = type;
		UserEntity entity = UserEntityKeeper.readAccessToken();
		int entityType = entity.getType();
		// Type 0 means no stored session. Type 100 (equal to SessionFlag.TEMP) is a temp session,
		// which counts as enough only for a TEMP request. For example, with stored type 100 and
		// request VIP (2000), the condition is true and startNormalLogin runs. With stored 100 and
		// request TEMP, or stored 2000 and any request, the else branch answers at once.
		if (entityType == 0 || (entityType == 100 && type != SessionFlag.TEMP)) {
			switch (type) {
				case SessionFlag.TEMP:
					startTempLogin();
					break;
				case SessionFlag.REGISTER:
					startRegister(context);
					break;
				case SessionFlag.VIP:
					startNormalLogin(context);
					break;
				case SessionFlag.WEIXIN:
					startWeiXinLogin(context);
					break;
				case SessionFlag.WEIBO:
					startWeiBoLogin(context);
					break;
				// For JALSALIA (5000) or any unknown type, no flow starts. The callback then stays
				// pending until sessionCallback is called with that type or logout clears it.
				default:
					break;
			}
		} else {
			// mType was just set to type, so the type check inside passes, and the callback fires
			// and is cleared immediately.
			sessionCallback(type);
		}
	}

	public void logout() {
		// Does nothing unless isLogin() is true, so the stored entity, the pending callback and
		// the broadcast are all left alone when not logged in.
		if (isLogin()) {
			LogoutParam param = new LogoutParam();
			UserEntity entity = Session.getUserEntity();
			// The entity comes from Session rather than UserEntityKeeper, so each value is guarded
			// against a null entity.
			param.userToken = entity == null ? null : entity.getUserToken();
			param.ucode = entity == null ? null : entity.getUcode();
			String userSecret = entity == null ? null : entity.getToken_secret();
			final Map<String, String> signStrings = new HashMap<String, String>();
			signStrings.put("userSecret", userSecret);
			// A null callback is passed, so the local state below is reset at once without waiting
			// for the request's result.
			mSessionManager.logout(param, signStrings, null);
			WXAccessTokenKeeper.clear();
			UserEntity temp = new UserEntity();
			// The old entity must be read before UserEntityKeeper.clear(), otherwise the
			// remembered names would already be gone.
			UserEntity entityOld = UserEntityKeeper.readAccessToken();
			temp.setRememberLoginName(entityOld.isRememberLoginName());
			// The new entity keeps only the remember flag and both login names. Auto is false, and
			// no token, ucode or secret is carried over, so checkUserInfoExist becomes false.
			temp.setAuto(false);
			temp.setLoginName(entityOld.getLoginName());
			temp.setVipLoginName(entityOld.getVipLoginName());
			UserEntityKeeper.clear();
			UserEntityKeeper.writeAccessToken(temp);
			// Drops any pending callback so that a later useSession can register a new one instead
			// of being answered at once.
			mSessionCallback = null;
			// The broadcast goes out after storage is rewritten, so receivers that read
			// UserEntityKeeper see the logged-out entity.
			LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGOUT);
		}
	}

	public void sessionCallback(int type) {
		// Fires only when a callback is pending and its stored type equals the given type. For
		// example, with WEIXIN (3000) pending, sessionCallback(2000) does nothing. Clearing
		// afterwards makes each registered callback fire at most once.
		if (!(mSessionCallback == null || mType != type)) {
			mSessionCallback.callback(UserEntityKeeper.readAccessToken());
			mSessionCallback = null;
			mType = 0;
		}
	}

	public boolean isLogin() {
		// A session counts as logged in only when the token, ucode and secret are all non-empty
		// and the stored status is LOGIN_STATUS_SUCCESS.
		return checkUserInfoExist()
				&& UserEntityKeeper.readAccessToken().getLoginStatus() == UserEntity.LOGIN_STATUS_SUCCESS;
	}

	public boolean checkUserInfoExist() {
		boolean exist = false;
		UserEntity entity = UserEntityKeeper.readAccessToken();
		if (entity != null) {
			String token = entity.getUserToken();
			String ucode = entity.getUcode();
			String secret = entity.getToken_secret();
			// TextUtils.isEmpty treats both null and "" as empty, so a missing or blank value in
			// any of the three makes this false.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(ucode) && !TextUtils.isEmpty(secret)) {
				exist = true;
			}
		}
		return exist;
	}

	public boolean isTemp() {
		// 100 is the same value as SessionFlag.TEMP and as the temp case tested in useSession.
		return UserEntityKeeper.readAccessToken().getType() == 100;
	}

	/**
	 * 微信登录类型 1:微信登录 2:微信绑定
	 */
	public int getWxType() {
		// Holds 0 until set. The setter accepts any int without checking it against the two
		// constants.
		return wxType;
	}

	public void setWxType(int wxType) {
		this.wxType = wxType;
	}

	/**
	 * VipUserLogin api
	 * 
	 * @param code
	 * @param redirectUrl
	 * @param callBack
	 */
	public void vipUserLogin(String code, String redirectUrl, IWXKAPICallback callBack) {
		// Builds the request from the authorization code and its redirect URL, then hands it to
		// the manager.
		VipUserLoginParam param = new VipUserLoginParam();
		param.code = code;
		param.redirectUrl = redirectUrl;
		mSessionManager.vipUserLogin(param, callBack);
	}

	/**
	 * Builds the same request as vipUserLogin and goes through the same manager call.
	 */
	public void requestVipUserToken(String code, String redirectUrl, IWXKAPICallback callBack) {
		VipUserLoginParam param = new VipUserLoginParam();
		param.code = code;
		param.redirectUrl = redirectUrl;
		mSessionManager.vipUserLogin(param, callBack);
	}

	/**
	 * 填写用户完整信息（B1）
	 *
	 * @param phone
	 * @param captcha
	 * @param inviterCodeNew
	 * @param type
	 * @param vipUserToken
	 * @param wechatUnionID
	 * @param wechatName
	 * @param wechatPicture
	 * @param callBack
	 */
	public void fillUserInfoB1(String phone, String captcha, String inviterCodeNew, int type, String vipUserToken,
				String wechatUnionID, String wechatName, String wechatPicture, IWXKAPICallback callBack) {
		// The union id argument goes into the wechat field, alongside the Wx name and picture. The
		// channel id is added here.
		FillUserInfoB1Param param = new FillUserInfoB1Param();
		param.phone = phone;
		param.captcha = captcha;
		param.inviterCodeNew = inviterCodeNew;
		param.type = type;
		param.vipUserToken = vipUserToken;
		param.wechat = wechatUnionID;
		param.wechatName = wechatName;
		param.wechatPicture = wechatPicture;
		param.chanTag = SessionConfig.CHANNEL_ID;
		mSessionManager.fillUserInfoB1(param, callBack);
	}

	/**
	 * 填写用户完整信息（B2）
	 * 
	 * @param inviterCodeNew
	 * @param vipUserToken
	 * @param callBack
	 */
	public void fillUserInfoB2(String inviterCodeNew, String vipUserToken, IWXKAPICallback callBack) {
		// Only the inviter code, the vip user token and the channel id are sent.
		FillUserInfoB2Param param = new FillUserInfoB2Param();
		param.inviterCodeNew = inviterCodeNew;
		param.vipUserToken = vipUserToken;
		param.chanTag = SessionConfig.CHANNEL_ID;
		mSessionManager.fillUserInfoB2(param, callBack);
	}

	/**
	 * 微信用户绑定已有老用户（A2）
	 * 
	 * @param loginName
	 * @param password
	 * @param vipUserToken
	 * @param captcha
	 * @param callBack
	 */
	public void bindCPSUserA2(String loginName, String password, String vipUserToken, String captcha,
				IWXKAPICallback callBack) {
		// Unlike A1, this carries no type and no Wx profile fields, only the credentials, token,
		// captcha and channel id.
		BindCPSUserA2Param param = new BindCPSUserA2Param();
		param.password = password;
		param.loginName = loginName;
		param.vipUserToken = vipUserToken;
		param.chanTag = SessionConfig.CHANNEL_ID;
		param.captcha = captcha;
		mSessionManager.bindCPSUserA2(param, callBack);
	}

	/**
	 * 微信用户绑定已有老用户（A1）
	 *
	 * @param loginName
	 * @param password
	 * @param vipUserToken
	 * @param captcha
	 * @param type
	 * @param wechatUnionID
	 * @param wechatName
	 * @param wechatPicture
	 * @param callBack
	 */
	public void bindCPSUserA1(String loginName, String password, String vipUserToken, int type,
				String wechatUnionID, String wechatName, String wechatPicture,
				String captcha, IWXKAPICallback callBack) {
		// As in fillUserInfoB1, the union id fills the wechat field, and the channel id is added
		// here.
		BindCPSUserA1Param param = new BindCPSUserA1Param();
		param.password = password;
		param.loginName = loginName;
		param.vipUserToken = vipUserToken;
		param.type = type;
		param.wechat = wechatUnionID;
		param.wechatName = wechatName;
		param.wechatPicture = wechatPicture;
		param.chanTag = SessionConfig.CHANNEL_ID;
		param.captcha = captcha;
		mSessionManager.bindCPSUserA1(param, callBack);
	}
	/**
	 * 获取注册条款
	 */
	public void requestRegistAgreement(VipAPICallback callback) {
		// The request is sent with a freshly built, empty parameter object.
		GetRegistBulletinParam param = new GetRegistBulletinParam();
		mSessionManager.getRegistBulletin(param, callback);
	}

	/**
	 *
	 * 保存cps用户登陆成功的信息，登录成功的广播
	 *
	 * @param entity
	 * @param userType
	 */
	public void loginSuccessAndSaveInfo(UserEntity entity, int userType) {
		// The entity must be non-null because it is changed in place. Setting the status to
		// success makes isLogin true only if the entity also has a token, ucode and secret. This
		// method does not fire a pending useSession callback; only sessionCallback(type) or
		// useSession does that.
		entity.setType(userType);
		entity.setSaveTime(System.currentTimeMillis());
		entity.setAuto(true);
		entity.setRememberLoginName(true);
		entity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
		// The entity is written before the broadcast, so receivers that read storage see the new
		// login.
		UserEntityKeeper.writeAccessToken(entity);// save lastest login user
		LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
	}

	/**
	 * 验证成功后请求接口
	 * 
	 * @param _cpsUserIdToBind
	 * @param bpsPid
	 * @param bpsUserId
	 * @param challengeId
	 * @param password
	 * @param callBack
	 */
	public void requestVipChallengeSuccess(String _cpsUserIdToBind,String bpsPid,long bpsUserId, String challengeId,String challengeToken,
			String password, String _wechatUnionId,IWXKAPICallback callBack) {
		// The password is sent as given, with no hashing here, unlike vipLogin. As in vipLogin, an
		// exception while building the request skips the manager call, and the callback receives
		// nothing.
		try {
			VipChallengeSuccessParam param = new VipChallengeSuccessParam();
			param.bpsPid = bpsPid;
			param.bpsUserId = bpsUserId;
			param.challengeId = challengeId;
			param.challengeToken = challengeToken;
			param.password = password;
			param.mid = AndroidUtils.getDeviceId();

			param.cpsUserIdToBind = _cpsUserIdToBind;
			param.wechatUnionId = _wechatUnionId;
			mSessionManager.requestChallenge(param, callBack);
		} catch (Exception e) {
		}
	}
	/**
	 * 绑定老用户
	 * 
	 * @param _oauthToken
	 * @param userip
	 * @param callBack
	 */
	public void requestVipUnionLogin(String _oauthToken, String userip,String _mobile,IWXKAPICallback callBack) {
		// The IP argument is sent as appUserIp, next to the oauth token and mobile.
		GetVipUnionLoginParam param = new GetVipUnionLoginParam();
		param.oauthToken = _oauthToken;
		param.appUserIp = userip;
		param.mobile = _mobile;
		mSessionManager.requestVipUnionLogin(param, callBack);
	}

	public void bindB2cUserIdFallback(String infoKey,IWXKAPICallback callBack) {
		BindWXKAccountParam param = new BindWXKAccountParam();
		param.infoKey = infoKey;
		mSessionManager.bindB2cUserIdFallback(param, callBack);
	}

	/**
	 * The inviter code argument is sent as referrerCode.
	 */
	public void createWxkAccountFallback(String infoKey,String mobile,String inviterCode,IWXKAPICallback callBack) {
		CreateWXKAccountParam param = new CreateWXKAccountParam();
		param.infoKey = infoKey;
		param.mobile = mobile;
		param.referrerCode = inviterCode;
		mSessionManager.createWxkAccountFallback(param, callBack);
	}

	public void mobileCaptchaLogin(String saturn,IWXKAPICallback callBack){
		// The single value is passed on unchanged as the request's only field.
		MobileCaptchaLoginParam param = new MobileCaptchaLoginParam();
		param.saturn = saturn;
		mSessionManager.mobileCaptchaLogin(param,callBack);
	}

	public void shareCallback(String _marDetail,IWXKAPICallback callBack) {
		ShareCallbackParam param = new ShareCallbackParam();
		// The ucode and token come from the current Session entity. When there is none, both are
		// sent as null together with the detail string.
		UserEntity entity = Session.getUserEntity();

		param.ucode = entity == null ? null : entity.getUcode();
		param.userToken = entity == null ? null : entity.getUserToken();
		param.marDetail = _marDetail;
		mSessionManager.shareCallback(param,callBack);
	}
}
