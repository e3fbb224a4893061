/*
 * Builds request objects for the account server's login, registration, captcha, binding, share and
 * logout calls and hands each to a SessionApi together with the caller's callback, so results
 * reach the caller through that callback. The stored user, read through UserManager and
 * SessionUtils, supplies the token, ucode and secret that logout and share requests carry, and
 * hasValidSession and isLoggedIn read the same record. Logging out runs through doLogout, which
 * sends the server request and then calls endSession. endSession clears local state, keeps only
 * the remembered login names, and broadcasts SessionActions events. A pending callback paired with
 * a request id lets clearPendingCallback hand the current user once to a waiting caller, and
 * endSession drops that callback.
 */
package app.session;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.account.PasswordCipher;
import user.UserManager;
import app.api.SessionApi;
import app.callback.LoginCallback;
import app.gson.ImageUtils;
import app.login.LoginHelper;
import app.albedor.AppServices;
import app.albedor.TrackingService;
import app.res3.GlobalState;
import app.res3.SessionUtils;
import app.state.LocalStateCleaner;

import broadcast.LocalBroadcastHelper;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DeviceUtil;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.model.request.BindCPSUserA1Param;
import com.synerel.sdk.session.model.request.BindCPSUserA2Param;
import com.synerel.sdk.session.model.request.BindLoginParam;
import com.synerel.sdk.session.model.request.BindWXKAccountParam;
import com.synerel.sdk.session.model.request.CheckCaptchaParam;
import com.synerel.sdk.session.model.request.CreateWXKAccountParam;
import com.synerel.sdk.session.model.request.FillUserInfoB1Param;
import com.synerel.sdk.session.model.request.FillUserInfoB2Param;
import com.synerel.sdk.session.model.request.GetRegistBulletinParam;
import com.synerel.sdk.session.model.request.GetSecureCodeNewParam;
import com.synerel.sdk.session.model.request.GetVipUnionLoginParam;
import com.synerel.sdk.session.model.request.LoginParam;
import com.synerel.sdk.session.model.request.LoginParamForH5;
import com.synerel.sdk.session.model.request.LogoutParam;
import com.synerel.sdk.session.model.request.MobileCaptchaLoginParam;
import com.synerel.sdk.session.model.request.RegistParam;
import com.synerel.sdk.session.model.request.ResetPWParam;
import com.synerel.sdk.session.model.request.SendImageCaptchaParam;
import com.synerel.sdk.session.model.request.ShareCallbackParam;
import com.synerel.sdk.session.model.request.UpgradeParam;
import com.synerel.sdk.session.model.request.ValidateUserExistParam;
import com.synerel.sdk.session.model.request.VipChallengeSuccessParam;
import com.synerel.sdk.session.model.request.WxLoginParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
   public static int MODE_FIRST = 1;
   public static int MODE_SECOND = 2;
   private String loginName;
   private int loginStep;
   /**
    * Defaults to 100; setMaxRetry replaces it with any int, including zero or a negative value,
    * since no check is made.
    */
   private int maxRetry = 100;
   /**
    * Paired with pendingRequestId: clearPendingCallback fires it only when the ids match, and
    * endSession sets it to null so a callback still waiting at logout is not invoked afterwards.
    */
   protected LoginCallback pendingCallback;
   protected int pendingRequestId;
   /**
    * Obtained from AppServices.getConfig() once per instance; every server call in this class goes
    * through this field.
    */
   protected SessionApi sessionApi = AppServices.getConfig();
   private String sessionKey;
   /**
    * Time of the user's last coupon share, as the share page passes it.
    */
   private String lastShareTime;
   /**
    * Obtained from AppServices.getTracker(); initLoginHelper and releaseLoginHelper forward a
    * Context to its init and release.
    */
   protected LoginHelper loginHelper = AppServices.getTracker();

   /**
    * Target of the background task started by logout; it only forwards to doLogout.
    */
   private void logoutFromTask(boolean send2ndTokenChanged) {
      this.doLogout(send2ndTokenChanged);
   }

   /**
    * Reads the current user before endSession runs, because endSession wipes the token, ucode and
    * secret this request needs. With no user all three are null and the request is still sent. The
    * callback is null and endSession follows at once, so local logout does not wait for the
    * server's answer.
    */
   private void doLogout(boolean send2ndTokenChanged) {
      LogoutParam param = new LogoutParam();
      UserEntity currentUser = SessionUtils.getCurrentUser();
      param.userToken = currentUser == null ? null : currentUser.getUserToken();
      param.ucode = currentUser == null ? null : currentUser.getUcode();
      String userSecret = currentUser == null ? null : currentUser.getToken_secret();
      Map<String, String> headers = new HashMap<>();
      // The secret travels as a header rather than in the param; HashMap accepts a null value, so
      // the header key is present even with no user.
      headers.put("userSecret", userSecret);
      this.sessionApi.logout(param, headers, null);
      this.endSession(send2ndTokenChanged);
   }

   /**
    * The local part of a logout: the stored session goes, so the next request carries no token.
    */
   private void endSession(boolean send2ndTokenChanged) {
      LocalStateCleaner.clear();
      // Keep only the remembered login names of the previous user
      UserEntity tempUser = new UserEntity();
      UserEntity pUserEntity = UserManager.getUser();
      // Marks the kept record as not an automatic login; saveLoginSession sets the same flag to
      // true.
      tempUser.setAuto(false);
      if (pUserEntity != null) {
         tempUser.setRememberLoginName(pUserEntity.isRememberLoginName());
         tempUser.setLoginName(pUserEntity.getLoginName());
         tempUser.setVipLoginName(pUserEntity.getVipLoginName());
      }
      // Clearing before saving leaves tempUser as the stored record, and it is given no token,
      // ucode or secret here, so hasValidSession sees no session afterwards.
      UserManager.clearUser();
      UserManager.saveUser(tempUser);
      // Dropped here so clearPendingCallback cannot hand the logged-out state to a caller waiting
      // on an earlier login.
      this.pendingCallback = null;
      LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGOUT);
      // Only ACTION_LOGOUT is unconditional; callers such as setRemembered pass false to suppress
      // the token-change broadcast.
      if (send2ndTokenChanged) {
         LocalBroadcastHelper.sendAction(SessionActions.ACTION_TOKEN_CHANGE);
      }

      // Starts the logout route with the application context, since this may run on a background
      // task with no activity at hand.
      UrlRouterManager.getInstance()
         .startRoute(BaseApplication.getAppContext(), "viprouter://hostaction/login_out");
   }

   /**
    * The request object is sent with no fields set; the answer arrives only through apiCallback.
    */
   public void fetchRegistBulletin(BaseApiCallback apiCallback) {
      GetRegistBulletinParam param = new GetRegistBulletinParam();
      this.sessionApi.getRegistBulletin(param, apiCallback);
   }

   public void submitChallengeSuccess(
      String cpsUserIdToBind,
      String bpsPid,
      long bpsUserId,
      String challengeId,
      String challengeToken,
      String password,
      String wechatUnionId,
      ApiCallback apiCallback
   ) {
      // The device id is filled in here rather than by the caller. Any exception while building or
      // sending is caught and dropped, so in that case this method does not call apiCallback.
      try {
         VipChallengeSuccessParam param = new VipChallengeSuccessParam();
         param.bpsPid = bpsPid;
         param.bpsUserId = bpsUserId;
         param.challengeId = challengeId;
         param.challengeToken = challengeToken;
         param.password = password;
         param.mid = DeviceUtil.getDeviceUuid();
         param.cpsUserIdToBind = cpsUserIdToBind;
         param.wechatUnionId = wechatUnionId;
         this.sessionApi.challengeSuccess(param, apiCallback);
      } catch (Exception ignored) {
      }
   }

   public void loginWithVipUnion(String accessToken, String bindMobile, final ApiCallback callback) {
      GetVipUnionLoginParam param = new GetVipUnionLoginParam();
      // The access token is sent in the request's oauthToken field.
      param.oauthToken = accessToken;
      param.mobile = bindMobile;
      this.sessionApi.loginWithVipUnion(param, callback);
   }

   public void resetPassword(String mobile, String newPassword, String captcha, int captchaType, BaseApiCallback callback) {
      ResetPWParam params = new ResetPWParam();
      params.loginName = mobile;
      // Only the new password passes through ImageUtils.decodeViaJni; mobile and captcha go as
      // given, and captchaType fills type.
      params.password = ImageUtils.decodeViaJni(newPassword);
      params.captcha = captcha;
      params.type = captchaType;
      this.sessionApi.resetPassword(params, callback);
   }

   public void sendImageCaptcha(String mobile, int type, ApiCallback apiCallback) {
      SendImageCaptchaParam param = new SendImageCaptchaParam();
      param.mobile = mobile;
      // Like the other captcha and login requests here, the device uuid is added so the server can
      // tie the request to this device.
      param.mid = DeviceUtil.getDeviceUuid();
      param.type = type;
      this.sessionApi.sendImageCaptcha(param, apiCallback);
   }

   /**
    * When the ids match, hands the user read at this moment, which may be null, to the callback
    * once, then clears both fields. For example, with pendingRequestId 7, clearPendingCallback(7)
    * fires, while clearPendingCallback(3) or a second call with 7 does nothing.
    */
   public void clearPendingCallback(int callbackRequestId) {
      if (this.pendingCallback != null && this.pendingRequestId == callbackRequestId) {
         this.pendingCallback.onResult(UserManager.getUser());
         this.pendingCallback = null;
         this.pendingRequestId = 0;
      }
   }

   public void setMaxRetry(int retryLimit) {
      this.maxRetry = retryLimit;
   }

   public void setSessionKey(String key) {
      this.sessionKey = key;
   }

   private String shareEntry;

   /**
    * Marks the share that is about to open a channel (the caller passes the elapsed millis).
    */
   public void setShareEntry(String entry) {
      this.shareEntry = entry;
   }

   public String getShareEntry() {
      return shareEntry;
   }

   public void setLoginStep(int step) {
      this.loginStep = step;
   }

   /**
    * Sends the current user's ucode and token with the marketing detail; with no stored user both
    * are null and the request still goes out.
    */
   public void shareCallback(String vipMarDetail, ApiCallback apiCallback) {
      ShareCallbackParam param = new ShareCallbackParam();
      UserEntity currentUser = SessionUtils.getCurrentUser();
      param.ucode = currentUser != null ? currentUser.getUcode() : null;
      param.userToken = currentUser != null ? currentUser.getUserToken() : null;
      param.marDetail = vipMarDetail;
      this.sessionApi.shareCallback(param, apiCallback);
   }

   public void initLoginHelper(Context context) {
      this.loginHelper.init(context);
   }

   public void releaseLoginHelper(Context context) {
      this.loginHelper.release(context);
   }

   /**
    * The param and headers go to the server exactly as the caller built them; nothing is added
    * here.
    */
   public void upgradeAccount(UpgradeParam param, Map<String, String> headers, ApiCallback callback) {
      this.sessionApi.upgradeAccount(param, headers, callback);
   }

   public void validateUserExists(String username, ApiCallback apiCallback) {
      ValidateUserExistParam param = new ValidateUserExistParam();
      param.loginName = username;
      this.sessionApi.validateUserExists(param, apiCallback);
   }

   /**
    * The login name and the bind mobile pass through ImageUtils.decodeViaJni, while the password
    * is encoded as UTF-8 and given to PasswordCipher.encrypt.
    */
   public void loginWithPassword(String mobile, String password, String imgCaptcha, String bindMobile, String cpsUserIdToBind, String wechatUnionId, ApiCallback apiCallback) {
      LoginParam param = new LoginParam();
      param.loginName = ImageUtils.decodeViaJni(mobile);

      // getBytes(String) declares UnsupportedEncodingException, which this try covers. A null
      // password also throws inside it, for example, and then no request is sent and apiCallback
      // is not called.
      try {
         param.password = PasswordCipher.encrypt(password.getBytes("UTF-8"));
         param.captcha = imgCaptcha;
         param.mid = DeviceUtil.getDeviceUuid();
         param.cpsUserIdToBind = cpsUserIdToBind;
         param.mobile = ImageUtils.decodeViaJni(bindMobile);
         param.wechatUnionId = wechatUnionId;
         this.sessionApi.loginWithPassword(param, apiCallback);
      } catch (Exception ignored) {
      }
   }

   public void loginFromH5(
      String saturn, String vipTank, String clientId, String cpsUserIdToBind, ApiCallback apiCallback
   ) {
      LoginParamForH5 param = new LoginParamForH5();
      param.saturn = saturn;
      param.vipTank = vipTank;
      param.clientId = clientId;
      param.cpsUserIdToBind = cpsUserIdToBind;
      this.sessionApi.loginFromH5(param, apiCallback);
   }

   public void loginWithWechat(String authorizationCode, ApiCallback apiCallback) {
      WxLoginParam param = new WxLoginParam();
      param.wechat = authorizationCode;
      // Wraps the caller's callback: each outcome is forwarded first and the same tracking event
      // is logged afterwards, so an exception in the caller's handler skips the event.
      this.sessionApi.loginWithWechat(param, new ApiCallback() {
         @Override
         public void onFailed(Object extraResults, int code, String message) {
            apiCallback.onFailed(extraResults, code, message);
            JsonObject object = new JsonObject();
            object.addProperty("code", code);
            EventTracker.logActivityWithParam("active_weixiangke_wxklogin_weixinsdk_auth_status", object.toString());
         }

         @Override
         public void onNetWorkError(VipAPIStatus paramVipAPIStatus) {
            apiCallback.onNetWorkError(paramVipAPIStatus);
            JsonObject object = new JsonObject();
            // A network error has no server code, so the event records the status object's own
            // code.
            object.addProperty("code", paramVipAPIStatus.getCode());
            EventTracker.logActivityWithParam("active_weixiangke_wxklogin_weixinsdk_auth_status", object.toString());
         }

         @Override
         public void onSuccess(Object extraResults, int code, String mobileToken, String message) {
            apiCallback.onSuccess(extraResults, code, mobileToken, message);
            JsonObject object = new JsonObject();
            object.addProperty("code", code);
            EventTracker.logActivityWithParam("active_weixiangke_wxklogin_weixinsdk_auth_status", object.toString());
         }
      });
   }

   public void bindWxkAccount(String infoKey, ApiCallback apiCallback) {
      BindWXKAccountParam param = new BindWXKAccountParam();
      param.infoKey = infoKey;
      this.sessionApi.bindWxkAccount(param, apiCallback);
   }

   public void bindCpsUserA1(
      String loginName,
      String password,
      String vipUserToken,
      int type,
      String wechat,
      String wechatName,
      String wechatPicture,
      String captcha,
      ApiCallback apiCallback
   ) {
      BindCPSUserA1Param param = new BindCPSUserA1Param();
      param.password = password;
      param.loginName = loginName;
      param.vipUserToken = vipUserToken;
      param.type = type;
      param.wechat = wechat;
      param.wechatName = wechatName;
      param.wechatPicture = wechatPicture;
      // Read from GlobalState at call time, so the tag is whatever lastTitle holds when the bind
      // is sent; the other bind, fill and register requests do the same.
      param.chanTag = GlobalState.lastTitle;
      param.captcha = captcha;
      this.sessionApi.bindCpsUserA1(param, apiCallback);
   }

   public void bindCpsUserA2(String loginName, String password, String vipUserToken, String captcha, ApiCallback apiCallback) {
      BindCPSUserA2Param param = new BindCPSUserA2Param();
      param.password = password;
      param.loginName = loginName;
      param.vipUserToken = vipUserToken;
      param.chanTag = GlobalState.lastTitle;
      param.captcha = captcha;
      this.sessionApi.bindCpsUserA2(param, apiCallback);
   }

   public void bindLogin(BindLoginParam param, ApiCallback apiCallback) {
      this.sessionApi.bindLogin(param, apiCallback);
   }

   /**
    * Builds only these three fields and goes through bindLogin, so both entry points reach the
    * same SessionApi call.
    */
   public void bindWechatAccount(String wechat, String username, String password, ApiCallback apiCallback) {
      BindLoginParam param = new BindLoginParam();
      param.username = username;
      param.password = password;
      param.wechat = wechat;
      this.bindLogin(param, apiCallback);
   }

   public void checkCaptcha(String mobile, String captcha, int userCaptchaType, boolean isImg, ApiCallback apiCallback) {
      CheckCaptchaParam param = new CheckCaptchaParam();
      param.mobile = mobile;
      param.captcha = captcha;
      param.type = userCaptchaType;
      // Tells the server whether the code came from an image captcha or from a message sent to the
      // mobile.
      param.isPicCaptcha = isImg;
      param.mid = DeviceUtil.getDeviceUuid();
      this.sessionApi.checkCaptcha(param, apiCallback);
   }

   /**
    * True only when a stored user exists and its token, ucode and secret are all non-empty;
    * TextUtils.isEmpty treats null and "" alike. For example, a token "t" and ucode "u" with a
    * null secret give false.
    */
   public boolean hasValidSession() {
      boolean hasValidSession = false;
      UserEntity userEntity = UserManager.getUser();
      if (userEntity != null) {
         String userToken = userEntity.getUserToken();
         String uCode = userEntity.getUcode();
         String tokenSecret = userEntity.getToken_secret();
         hasValidSession = !TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(uCode) && !TextUtils.isEmpty(tokenSecret);
      }

      return hasValidSession;
   }

   public void createWxkAccount(String infoKey, String mobile, String referrerCode, ApiCallback apiCallback) {
      CreateWXKAccountParam param = new CreateWXKAccountParam();
      param.infoKey = infoKey;
      param.mobile = mobile;
      param.referrerCode = referrerCode;
      this.sessionApi.createWxkAccount(param, apiCallback);
   }

   /**
    * Passes a callback whose three handlers are empty, so the result and any failure or network
    * error are discarded.
    */
   public void shareCallbackSilently(String marDetail) {
      this.shareCallback(marDetail, new ApiCallback() {
         @Override
         public void onFailed(Object extraResults, int code, String message) {
         }

         @Override
         public void onNetWorkError(VipAPIStatus paramVipAPIStatus) {
         }

         @Override
         public void onSuccess(Object extraResults, int code, String mobileToken, String message) {
         }
      });
   }

   public void fillUserInfoB1(
      String phone,
      String captcha,
      String inviterCodeNew,
      int type,
      String vipUserToken,
      String wechat,
      String wechatName,
      String wechatPicture,
      ApiCallback callback
   ) {
      FillUserInfoB1Param fillUserInfoB1Param = new FillUserInfoB1Param();
      fillUserInfoB1Param.phone = phone;
      fillUserInfoB1Param.captcha = captcha;
      fillUserInfoB1Param.inviterCodeNew = inviterCodeNew;
      fillUserInfoB1Param.type = type;
      fillUserInfoB1Param.vipUserToken = vipUserToken;
      fillUserInfoB1Param.wechat = wechat;
      fillUserInfoB1Param.wechatName = wechatName;
      fillUserInfoB1Param.wechatPicture = wechatPicture;
      // Unlike fillUserInfoB2, this request also carries phone, captcha, type and wechat profile
      // fields.
      fillUserInfoB1Param.chanTag = GlobalState.lastTitle;
      this.sessionApi.fillUserInfoB1(fillUserInfoB1Param, callback);
   }

   public void fillUserInfoB2(String inviterCodeNew, String vipUserToken, ApiCallback callback) {
      FillUserInfoB2Param param = new FillUserInfoB2Param();
      param.inviterCodeNew = inviterCodeNew;
      param.vipUserToken = vipUserToken;
      param.chanTag = GlobalState.lastTitle;
      this.sessionApi.fillUserInfoB2(param, callback);
   }

   /**
    * Returns the value set by setMaxRetry, or 100 if it was never set.
    */
   public int getMaxRetry() {
      return this.maxRetry;
   }

   public void getSecureCode(String mobile, int type, BaseApiCallback apiCallback) {
      GetSecureCodeNewParam param = new GetSecureCodeNewParam();
      param.mobile = mobile;
      param.type = type;
      param.mid = DeviceUtil.getDeviceUuid();
      this.sessionApi.getSecureCode(param, apiCallback);
   }

   public String getLoginName() {
      return this.loginName;
   }

   public String getSessionKey() {
      return this.sessionKey;
   }

   public String getLastShareTime() {
      return this.lastShareTime;
   }

   public void setLastShareTime(String lastShareTime) {
      this.lastShareTime = lastShareTime;
   }

   public int getLoginStep() {
      return this.loginStep;
   }

   /**
    * Reports exactly what isLoggedIn does; there is no separate remembered flag.
    */
   public boolean isRemembered() {
      return this.isLoggedIn();
   }

   /**
    * False ends the session as logout does here, without telling the server; true keeps it.
    */
   public void setRemembered(boolean remembered) {
      if (!remembered) {
         // Passes false, so only ACTION_LOGOUT is broadcast and no request reaches the server.
         this.endSession(false);
      }
   }

   public boolean isLoggedIn() {
      // Because of the short-circuit, getUser().getLoginStatus() runs only after hasValidSession
      // has found a stored user; a complete token set with any status other than success still
      // gives false.
      return this.hasValidSession() && UserManager.getUser().getLoginStatus() == UserEntity.LOGIN_STATUS_SUCCESS;
   }

   public void loginPlain(String mobile, String password, String imgCaptcha, ApiCallback apiCallback) {
      LoginParam param = new LoginParam();
      // Both the login name and the password pass through ImageUtils.decodeViaJni, unlike
      // loginWithPassword, which sends the password through PasswordCipher and also carries bind
      // fields.
      param.loginName = ImageUtils.decodeViaJni(mobile);
      param.password = ImageUtils.decodeViaJni(password);
      param.captcha = imgCaptcha;
      param.mid = DeviceUtil.getDeviceUuid();
      this.sessionApi.loginPlain(param, apiCallback);
   }

   /**
    * Changes the caller's entity in place before saving it: type, save time from
    * currentTimeMillis, auto, remember-name and success status. isLoggedIn then turns true only if
    * the entity also carries a token, ucode and secret. The broadcast follows the save, so
    * listeners read the new user.
    */
   public void saveLoginSession(UserEntity userEntity, int loginType) {
      userEntity.setType(loginType);
      userEntity.setSaveTime(System.currentTimeMillis());
      userEntity.setAuto(true);
      userEntity.setRememberLoginName(true);
      userEntity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
      UserManager.saveUser(userEntity);
      LocalBroadcastHelper.sendAction(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
   }

   public void logout(boolean sendTokenChanged) {
      // On the main thread the logout work is handed to a background task
      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
         TaskUtils.execTask(() -> {
            this.logoutFromTask(sendTokenChanged);
         });
      } else {
         // Off the main thread, doLogout runs on the calling thread, so local cleanup and the
         // broadcasts are done before logout returns; on the main thread logout returns at once
         // and they happen later on the task.
         this.doLogout(sendTokenChanged);
      }
   }

   public void loginWithMobileCaptchaNative(String vipTank, String clientId, ApiCallback apiCallback) {
      MobileCaptchaLoginParam param = new MobileCaptchaLoginParam();
      // Marks the request as native and sends no saturn, while loginWithMobileCaptcha sets saturn
      // and leaves login_source unset; both use the same SessionApi call.
      param.login_source = "native";
      param.vipTank = vipTank;
      param.clientId = clientId;
      this.sessionApi.mobileCaptchaLogin(param, apiCallback);
   }

   public void loginWithMobileCaptcha(String saturn, String vipTank, String clientId, ApiCallback apiCallback) {
      MobileCaptchaLoginParam param = new MobileCaptchaLoginParam();
      param.saturn = saturn;
      param.vipTank = vipTank;
      param.clientId = clientId;
      this.sessionApi.mobileCaptchaLogin(param, apiCallback);
   }

   public void registerUser(
      String username,
      String password,
      String phone,
      String captcha,
      String area,
      List<Integer> wechatAdvance,
      String inviterCodeNew,
      ApiCallback apiCallback
   ) {
      RegistParam request = new RegistParam();
      request.username = username;
      request.password = password;
      request.phone = phone;
      request.captcha = captcha;
      request.area = area;
      request.wechatAdvance = wechatAdvance;
      // Source, chanTag and device id are filled in here rather than by the caller, so every
      // registration carries the current channel and last title.
      request.source = TrackingService.getChannel();
      request.inviterCodeNew = inviterCodeNew;
      request.chanTag = GlobalState.lastTitle;
      request.mid = DeviceUtil.getDeviceUuid();
      this.sessionApi.registerUser(request, apiCallback);
   }
}
