/*
 * Drives third-party sign-in for two platforms. The WeChat paths first trade an authorization code
 * for a token through OtherSessionManager.getWXToken, then hand the result to the shared
 * SessionController. One path calls the generic otherLogin and stamps and persists the returned
 * user entity through UserEntityKeeper. The other two write the token fields to
 * WXAccessTokenKeeper and then log in or bind an account by unionid. The Weibo path skips the
 * exchange and calls otherLogin directly; every asynchronous result reaches the caller only
 * through the callback passed in.
 */
package com.synerel.sdk.session.otherplatform.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.otherplatform.activity.WeiBoActivity;
import com.synerel.sdk.session.otherplatform.manager.OtherSessionManager;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetTokenEntity;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessToken;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;
import com.synerel.sdk.session.otherplatform.weixin.WXAuth;

/**
 * 微信、微博第三方登录
 */
public class OtherSessionController {

    /**
     * Lazily created by getInstance on its first call and reused afterwards.
     */
    protected static OtherSessionController instance = null;

    /**
     * Captured once when the instance is built, so every later call uses the controller
     * SessionCreator returned at that moment.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();

    public static OtherSessionController getInstance() {
        if (instance == null) {
            instance = new OtherSessionController();
        }
        return instance;
    }

    /**
     * 微信快捷登录
     * @param code
     * @param callback
     */
    public void wxLogin(final String code, final VipAPICallback callback) {
        // Exchanges the code for a token; the anonymous callback below runs when that request
        // completes and chooses between login and failure.
        OtherSessionManager.getInstance().getWXToken(code, new AjaxCallback<WXGetTokenEntity>(){
            @Override
            public void callback(String url, WXGetTokenEntity object, AjaxStatus status) {
                // The base implementation runs first, before any of the caller's callbacks fire.
                super.callback(url, object, status);
                // Only HTTP 200 counts; any other code is turned into a VipAPIStatus and reported
                // through onFailed.
                if (status.getCode() == 200) {
                    // A 200 reply can still lack a token; an absent body or an empty access_token
                    // takes the same failure path as a non-200 code.
                    if (object != null && !TextUtils.isEmpty(object.access_token)) {
                        // Logs in with the openid and token under the WEIXIN platform name; the
                        // inner callback decorates the result before the caller sees it.
                        mSessionController.otherLogin("WEIXIN", object.openid,
                                object.access_token, new VipAPICallback() {
                                    public void onSuccess(Object data) {
                                        // Assumes the login result is a UserEntity, so the cast
                                        // fails otherwise. The entity is marked auto, given type
                                        // 3000, stamped with the current time and persisted before
                                        // the caller's onSuccess, so the stored user is there when
                                        // the caller runs.
                                        UserEntity userEntity = (UserEntity) data;
                                        userEntity.setAuto(true);
                                        userEntity.setType(3000);
                                        userEntity.setSaveTime(System.currentTimeMillis());
                                        UserEntityKeeper.writeAccessToken(userEntity);
                                        callback.onSuccess(data);
                                    }

                                    public void onFailed(VipAPIStatus status) {
                                        callback.onFailed(status);
                                    };
                                });
                    } else {
                        callback.onFailed(AQueryCallbackUtil.newVipApiInstance(status));
                    }
                } else {
                    callback.onFailed(AQueryCallbackUtil.newVipApiInstance(status));
                }
            }
        });
    }
    
    /**
     * 微信登录
     * @param code
     * @param callback
     */
    public void wxLogin(final String code, final IWXKAPICallback callback) {
        // Same token exchange as the other wxLogin, but failures here go to onNetWorkError and
        // login is keyed by unionid rather than openid.
        OtherSessionManager.getInstance().getWXToken(code, new AjaxCallback<WXGetTokenEntity>(){
            @Override
            public void callback(String url, WXGetTokenEntity object, AjaxStatus status) {
                super.callback(url, object, status);
                if (status.getCode() == 200) {
                    if (object != null && !TextUtils.isEmpty(object.access_token)) {
                       
                        // Copies every token field into a WXAccessToken and persists it before the
                        // login call, so the token stays stored even when the login itself then
                        // fails.
                        WXAccessToken accessToken = new WXAccessToken();
                        accessToken.setAccess_token(object.access_token);
                        accessToken.setExpires_in(object.expires_in);
                        accessToken.setOpenid(object.openid);
                        accessToken.setRefresh_token(object.refresh_token);
                        accessToken.setSave_time(object.save_time);
                        accessToken.setScope(object.scope);
                        accessToken.setUnionid(object.unionid);
                        WXAccessTokenKeeper.writeAccessToken(accessToken);
                        // Passes the caller's callback straight through, so its outcome comes only
                        // from SessionController.wxLogin.
                        mSessionController.wxLogin(object.unionid, callback);
                    } else {
                        callback.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
                    }
                } else {
                    callback.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
                }
            }
        });
    }
    
    /**
     * 微信绑定
     * @param code
     * @param callback
     */
    public void wxBind(final String code, final String username, final String password, final IWXKAPICallback callback) {
        // Same exchange and token storage as wxLogin; only the final call differs, binding the
        // unionid to the given username and password.
        OtherSessionManager.getInstance().getWXToken(code, new AjaxCallback<WXGetTokenEntity>(){
            @Override
            public void callback(String url, WXGetTokenEntity object, AjaxStatus status) {
                super.callback(url, object, status);
                if (status.getCode() == 200) {
                    if (object != null && !TextUtils.isEmpty(object.access_token)) {
                       
                        WXAccessToken accessToken = new WXAccessToken();
                        accessToken.setAccess_token(object.access_token);
                        accessToken.setExpires_in(object.expires_in);
                        accessToken.setOpenid(object.openid);
                        accessToken.setRefresh_token(object.refresh_token);
                        accessToken.setSave_time(object.save_time);
                        accessToken.setScope(object.scope);
                        accessToken.setUnionid(object.unionid);
                        WXAccessTokenKeeper.writeAccessToken(accessToken);
                        // By this point the token is already stored, whether or not the bind
                        // succeeds.
                        mSessionController.bindWx(object.unionid, username, password, callback);
                    } else {
                        callback.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
                    }
                } else {
                    callback.onNetWorkError(AQueryCallbackUtil.newVipApiInstance(status));
                }
            }
        });
    }
    
    /**
     * 启动微信登录请求
     * @param context
     */
    public void startWeiXinLogin(Context context) {
        // The progress indicator goes up before the auth request; in this method only the failure
        // branch below takes it down.
        SessionSupport.showProgress(context);
        WXAuth auth = new WXAuth(context);
        // A false result means the request could not be sent; the toast then tells apart an
        // installed client that failed from one that is not installed.
        boolean success = auth.sendAuthWithoutState();
        if (!success) {
            // 取消加载进度
            SessionSupport.hideProgress(context);
            if (WXAuth.isWXAppInstalled(context)) {
                ToastUtils.showToast(context.getString(R.string.session_weixin_login_fail_toast));
            } else {
                ToastUtils.showToast(context.getString(R.string.session_weixin_notinstall_toast));
            }
        }
    }
    
    /**
     * 微博登录
     * @param uid
     * @param token
     * @param callback
     */
    public void wbLogin(String uid, String token, final VipAPICallback callback) {
        // No code exchange here: the uid and token are sent as given under the WEIBO platform
        // name.
        mSessionController.otherLogin("WEIBO", uid, token, new VipAPICallback() {
            public void onSuccess(Object data) {
                // Same decoration as the WeChat otherLogin path except that the type is 4000; the
                // entity is persisted before onSuccess is forwarded.
                UserEntity userEntity = (UserEntity) data;
                userEntity.setAuto(true);
                userEntity.setType(4000);
                userEntity.setSaveTime(System.currentTimeMillis());
                UserEntityKeeper.writeAccessToken(userEntity);
                callback.onSuccess(data);
            }

            public void onFailed(VipAPIStatus status) {
                callback.onFailed(status);
            };
        });
    }
    
    /**
     * 微博登录页面
     * @param context
     */
    public void startWeiBoLogin(Context context) {
        // Only opens WeiBoActivity; no callback is taken here.
        context.startActivity(new Intent(context, WeiBoActivity.class));
    }
}
