/*
 * Receives the WeChat SDK callback that follows a share or a login/authorisation request, turns it
 * into toasts, saved user state and local broadcasts, then closes itself. onCreate and onNewIntent
 * hand the incoming intent to the IWXAPI, which calls back onResp. Share responses (type 2) are
 * reported to ShareAgent and broadcast. Login responses (type 1) either go out as an
 * ACTION_AUTH_BY_WX broadcast or, depending on the session manager's login step, become a WeChat
 * login or an account bind. Those two paths run through asynchronous ApiCallbacks, and every
 * callback ends in onResult, which finishes the activity.
 */
package com.jalsalia.vswxk.wxapi;

import res.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.otherplatform.weixin.SendAuthRespWrapper;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;
import com.jalsalia.vswxk.main.controller.LoginController;

import app.session.SessionActions;
import app.session.SessionManager;

import broadcast.LocalBroadcastHelper;

import constants.WeixinConstants;

import share.agent.ShareAgent;
import share.agent.ShareEventConstants;

import strings.WxLoginStrings;

import account.PasswordCrypto;
import user.UserManager;


import app.state.LocalStateCleaner;
import wechat.WXAccessTokenHolder;
import com.synerel.sdk.base.utils.AppConstants;

/**
 * 微信登录与分享的回调页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared session manager: its login step picks between broadcast, login and bind, and it is
     * what receives the WeChat auth code.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    private IWXAPI api;
    private WXAccessTokenHolder wxAccessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and dispatches to onReq or onResp on this activity, so
        // the API has to exist before either callback can run.
        api = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        api.registerApp(WeixinConstants.WEIXIN_SHI_ID);
        api.handleIntent(getIntent(), this);

        // 禁止截屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Portrait is requested on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSessionController.clearPendingCallback(3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response now being handled
        // when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only acknowledged with a toast; nothing else is done
        // with them.
        ToastUtils.showLongToast("onReq........");
    }

    @Override
    public void onResp(BaseResp resp) {

        TrackingService.init(this);

        // Each share error code maps to a ShareAgent result code and a broadcast: ERR_OK gives 0
        // and success, user cancel gives 2, unsupported gives 3, anything else gives 1 and
        // failure. The page closes in every case.
        if (resp.getType() == 2) {//分享

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 0, resp.errStr);
                LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_SOCIAL_SUCCESS);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 2, resp.errStr);
                LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_SOCIAL_CANCEL);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 3, resp.errStr);
                LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_SOCIAL_BAN);
            } else {
                ShareAgent.getInstance().shareFinishedWithMessage(getApplicationContext(), 2, 1, resp.errStr);
                LocalBroadcastHelper.sendAction(ShareEventConstants.SHARE_SOCIAL_FAIL);
            }
            finish();
        } else if (resp.getType() == 1) {//登录
            // A response consumed by the auth broadcast has already finished the page, so nothing
            // below may run for it.
            if (isAuthByWx(resp)) {
                return;
            }
            // Only ERR_OK goes on to a server call; cancel also clears local state, while denial
            // and other codes just show a message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    oldWxLogin(resp);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LocalStateCleaner.clear();
                    ToastUtils.showToastResId(WxLoginStrings.cancelled);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showToastResId(WxLoginStrings.authDenied);
                    break;
                default:
                    ToastUtils.showToastResId(WxLoginStrings.failed);
            }
            // On success the page stays open until an ApiCallback reaches onResult; for any other
            // code no callback will follow, so it closes here.
            if (resp.errCode != 0) {//非成功表示失败，手动退出
                finish();
            }
        }
    }

    private boolean isAuthByWx(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return false;
        }
        SendAuth.Resp wxResp = (SendAuth.Resp) resp;

        // Forwarded when the state marks the separate auth flow, or whenever the login step is
        // neither MODE_FIRST nor MODE_SECOND, so a response outside a login or bind still reaches
        // a listener.
        if (TextUtils.equals(wxResp.state, "STATE_AUTH_BY_WX") || !isWxLoginOrBind()) {

            // A failure to wrap or send is only logged; the page still finishes and the response
            // still counts as consumed.
            try {
                Intent intent = new Intent("ACTION_AUTH_BY_WX");
                intent.putExtra("AUTH_RESP", new SendAuthRespWrapper(wxResp));

                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
            } catch (Exception e) {
                Log.w(WXEntryActivity.class.getSimpleName(), e);
            }
            finish();

            return true;
        }

        return false;
    }

    private boolean isWxLoginOrBind() {
        // True only during the WeChat login step (MODE_FIRST) or the bind step (MODE_SECOND).
        int step = mSessionController.getLoginStep();
        return step == SessionManager.MODE_FIRST || step == SessionManager.MODE_SECOND;
    }

    /**
     * Common exit of every server callback: tracking, released before the request, is initialised
     * again and the page closes.
     */
    protected void onResult() {
        TrackingService.init(this);
        finish();
    }

    /**
     * Sends the WeChat auth code to the server: in MODE_FIRST as a login, in MODE_SECOND as a bind
     * to the account stored on the device; any other step does nothing.
     */
    private void oldWxLogin(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp wxResp = (SendAuth.Resp) resp;

        TrackingService.release(this);
        if (mSessionController.getLoginStep() == SessionManager.MODE_FIRST) {
            mSessionController.loginWithWechat(wxResp.code, new ApiCallback() {
                @Override
                public void onSuccess(Object tag, int type, String title, String message) {

                    switch (type) {
                        // Type 1 is a full login: the returned user is stored as type 3000 with
                        // auto-login and remembered name, then both login broadcasts go out.
                        case 1: {
                            UserEntity user = (UserEntity) tag;
                            user.setType(3000);
                            user.setSaveTime(System.currentTimeMillis());
                            user.setAuto(true);
                            user.setRememberLoginName(true);
                            user.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
                            UserManager.saveUser(user);
                            //vip登录成功
                            onResult();
                            LocalBroadcastHelper.sendAction(SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS);
                            LocalBroadcastHelper.sendAction(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
                        }
                        break;
                        // Type 3 saves the user with an unauthorised status and opens the upgrade
                        // screen.
                        case 3: {

                            UserEntity user = (UserEntity) tag;
                            user.setType(3000);
                            user.setSaveTime(System.currentTimeMillis());
                            user.setLoginStatus(UserEntity.LOGIN_STATUS_UNAUTHORITY);
                            UserManager.saveUser(user);

                            Intent intent = new Intent(WXEntryActivity.this, UpgradeActivity.class);
                            startActivity(intent);
                        }
                        break;
                        // Type 2 takes the openid from the token holder as the session key and
                        // starts a VIP login only when that openid is non-empty.
                        case 2: {
                            WXAccessTokenHolder holder = LocalStateCleaner.getTokenHolder();
                            mSessionController.setMaxRetry(101);
                            mSessionController.setSessionKey(holder.getOpenId());
                            String openidStr = holder.getOpenId();
                            if (!TextUtils.isEmpty(openidStr)) {
                                LoginController.getInstance().startVipLoginFromWechatActivity(WXEntryActivity.this, openidStr);
                            }
                        }
                        break;
                    }
                    // Reached for every type, including ones not listed above, so the page always
                    // closes and the type is always logged.
                    onResult();
                    trigLoginStatus(type);
                }

                @Override
                public void onFailed(Object tag, int status, String message) {
                    //登录失败
                    onResult();
                    ToastUtils.showLongToast(message);
                    trigLoginStatus(status);
                }

                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    onResult();
                    // The server message is replaced by the local network-error string before it
                    // is logged and shown.
                    exception.message(getString(StringRes.networkError));
                    trigLoginStatus(exception.getCode());
                    ToastUtils.showLongToast(exception.getMessage());
                }
            });

        } else if (mSessionController.getLoginStep() == SessionManager.MODE_SECOND) {
            // Binding needs the stored login name and password; with no stored password the page
            // just closes and no bind request is sent.
            UserEntity user = UserManager.getUser();
            String userName = user.getLoginName();
            String psd = user.getLocaPassword();
            if (TextUtils.isEmpty(psd)) {
                onResult();
                return;
            }

            // If decryption throws, the bind is still sent, with a null password.
            try {
                psd = PasswordCrypto.decrypt(psd, PasswordCrypto.KEY);
            } catch (Exception e) {
                e.printStackTrace();
                psd = null;
            }

            mSessionController.bindWechatAccount(wxResp.code, userName, psd, new ApiCallback() {
                @Override
                public void onSuccess(Object tag, int type, String title, String message) {
                    // Type 1 is a successful bind; any other type shows the server's message
                    // instead.
                    if (type == 1) {
                        ToastUtils.showLongToastResId(StringRes.authoritySuccess);
                        LocalBroadcastHelper.sendAction(SessionActions.ACTION_AUTHORITY_SUCCESS);// 直接发Action
                    } else {
                        ToastUtils.showLongToast(message);
                    }
                    onResult();
                }

                @Override
                public void onFailed(Object tag, int status, String message) {
                    ToastUtils.showLongToast(message);
                    onResult();
                }

                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    exception.message(getString(StringRes.networkError));
                    ToastUtils.showLongToast(exception.getMessage());
                    onResult();
                }
            });
        }
    }

    // 联合登陆事件
    private void trigLoginStatus(int status) {
        // Logs the result as a tracking event whose parameter is a JSON string; for example status
        // 2 becomes {"code":"2"}.
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("code", String.valueOf(status));
        EventTracker.logActivityWithParam("active_weixiangke_wxklogin_union_login_status",
                jsonParam.toString());
    }
}
