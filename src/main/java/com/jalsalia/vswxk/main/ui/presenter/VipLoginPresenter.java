/*
 * Drives the VIP login flows through the shared SessionController and reports each outcome to the
 * VipLoginView given at construction. Each public method forwards its arguments to one controller
 * call and passes an anonymous callback. The callback maps success, failure and network error onto
 * view methods, with network errors carrying a VipAPIStatus instead of data. Every flow except the
 * Union login then fires a CpEvent statistics event carrying the result code. No state is kept
 * between calls beyond the view and controller references.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.text.TextUtils;

import com.ralvevo.jalsalia.opensdk.model.oauth.OAuth;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event.ProtectLoginEvent;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;

/**
 * Vip登录业务Presenter
 */
public class VipLoginPresenter {

    /**
     * Obtained once, when the presenter is created, and used by every request method. It is
     * protected, so a subclass can reach or replace it.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();
    private VipLoginView mLoginView;

    /**
     * The view must not be null, because every callback below calls into it without a check.
     */
    public VipLoginPresenter(VipLoginView applyListView) {
        this.mLoginView = applyListView;
    }

    /**
     * 请求Vip登录
     *
     * @param user_name
     * @param user_pwd
     * @param wechatunionid
     * @param isBindMobile  是否为绑定手机号
     */
    public void requestLogin(String user_name, String user_pwd, String captCode, String _mobile, final String userIdToBind, final String wechatunionid, final boolean isBindMobile) {
        // userIdToBind and wechatunionid are final because the callbacks read them to choose the
        // statistics origin. isBindMobile decides which event each callback fires.
        mSessionController.vipLogin(user_name, user_pwd, captCode, _mobile, userIdToBind, wechatunionid,
                new IWXKAPICallback() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        // The view is updated before the event is sent, so an exception thrown by
                        // the view skips the statistics for that outcome.
                        mLoginView.onLoginSucessRefreshUI(data, code, msg);
                        // An ordinary login reports viplogin_status with an origin. A bind-mobile
                        // login reports only the code under viplogin_bind_mobile_status.
                        if (!isBindMobile) {
                            cpEventVipLogin(userIdToBind, wechatunionid, code);
                        } else {
                            cpEventCodeStatus(code, "viplogin_bind_mobile_status");
                        }
                    }

                    @Override
                    public void onFailed(Object data, int code, String msg) {
                        mLoginView.onLoginFailedRefreshUI(data, code, msg);
                        if (!isBindMobile) {
                            cpEventVipLogin(userIdToBind, wechatunionid, code);
                        } else {
                            cpEventCodeStatus(code, "viplogin_bind_mobile_status");
                        }
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus status) {
                        // A network error has no data or message of its own, so the view receives
                        // the whole status and the event uses the status code.
                        mLoginView.onNetworkErrorRefreshUI(status);
                        if (!isBindMobile) {
                            cpEventVipLogin(userIdToBind, wechatunionid, status.getCode());
                        } else {
                            cpEventCodeStatus(status.getCode(), "viplogin_bind_mobile_status");
                        }
                    }
                });
    }

    /**
     * 上报带code的统计事件
     *
     * @param code
     * @param cp_key 事件名（拼接在事件前缀后）
     */
    private void cpEventCodeStatus(int code, String cp_key) {
        // Builds a payload with the single field code, for example {"code":200}, and sends it
        // under the shared event prefix followed by cp_key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        CpEvent.trig(CpConfig.event_prefix + cp_key, jsonObject.toString());
    }

    /**
     * vip登录状态
     *
     * @param cpsUserIdToBind
     * @param wechatUnionId
     * @param code
     */

    private void cpEventVipLogin(String cpsUserIdToBind, String wechatUnionId, int code) {
        // The origin takes the first non-empty binding. A bind user id gives wxk_bind even when a
        // union id is also present, and a union id alone gives wx_bind. Neither, null or empty,
        // stays normal. For example, ("", "u1", 0) sends origin wx_bind with code 0.
        String origin = "normal";
        if (!TextUtils.isEmpty(cpsUserIdToBind)) {
            origin = "wxk_bind";
        } else if (!TextUtils.isEmpty(wechatUnionId)) {
            origin = "wx_bind";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("origin", origin);
        jsonObject.addProperty("code", code);
        CpEvent.trig(CpConfig.event_prefix + "viplogin_status", jsonObject.toString());
    }

    /**
     * vip挑战界面状态
     *
     * @param cpsUserIdToBind
     * @param code
     */
    private void cpEventChallenge(String cpsUserIdToBind, String wechatUnionId, int code) {
        // Uses the same origin rule as cpEventVipLogin, reported under the challenge event name
        // instead.
        String origin = "normal";
        if (!TextUtils.isEmpty(cpsUserIdToBind)) {
            origin = "wxk_bind";
        } else if (!TextUtils.isEmpty(wechatUnionId)) {
            origin = "wx_bind";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("origin", origin);
        jsonObject.addProperty("code", code);
        CpEvent.trig(CpConfig.event_prefix + "challenge", jsonObject.toString());
    }

    /**
     * 请求Vip挑战成功 登录
     *
     * @param challengeToken
     * @param challengid
     * @param _pwd
     * @param _bpspid
     * @param _bpsuserid
     * @param _wechatUnionId
     */
    public void requestVipChallengeSuccess(final String cpsUserIdToBind, String challengeToken, String challengid, String _pwd, String _bpspid, long _bpsuserid, final String _wechatUnionId) {
        // The event object only gathers the challenge fields here. Its values are read straight
        // back into the controller call below.
        final ProtectLoginEvent event = new ProtectLoginEvent();
        event.challengeId = challengid;
        event.bpsPid = _bpspid;
        event.bpsUserId = _bpsuserid;
        event.challengeToken = challengeToken;
        // The argument order differs from this method's own: bind user id, pid, user id, challenge
        // id, token, password, then union id.
        mSessionController.requestVipChallengeSuccess(cpsUserIdToBind, event.bpsPid, event.bpsUserId,
                event.challengeId, event.challengeToken, _pwd, _wechatUnionId,
                new IWXKAPICallback() {
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        mLoginView.onChallengeSuccessRefreshUI(data, code, msg);
                        cpEventChallenge(cpsUserIdToBind, _wechatUnionId, code);
                    }

                    @Override
                    public void onFailed(Object data, int code, String msg) {
                        mLoginView.onChallengeFailedRefreshUI(data, code, msg);
                        cpEventChallenge(cpsUserIdToBind, _wechatUnionId, code);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus status) {
                        // A network error is shown as a challenge failure with code 0 and the
                        // status message. The event records the real status code, so the view and
                        // the statistics can disagree on the code.
                        mLoginView.onChallengeFailedRefreshUI(status, 0, status.getMessage());
                        cpEventChallenge(cpsUserIdToBind, _wechatUnionId, status.getCode());
                    }
                });
    }

    /**
     * 请求Vip Union登录
     */
    public void requestVipUnionLogin(OAuth.Resp authResponse, String bindMobile) {
        // The local IP is read on the calling thread just before the request and sent with the
        // access token. authResponse must not be null, since its token is read without a check.
        String userip = NetworkUtils.getLocalIp();
        mSessionController.requestVipUnionLogin(authResponse.getAccessToken(), userip, bindMobile,
                new IWXKAPICallback() {
                    // The Union login fires no statistics event; it only forwards each outcome to
                    // the view, with network errors shown as failures with code 0.
                    @Override
                    public void onSuccess(Object data, int code, String msg) {
                        mLoginView.onVipUnionLoginSuccess(data, code, msg);
                    }

                    @Override
                    public void onFailed(Object data, int code, String msg) {
                        mLoginView.onVipUnionLoginFailed(data, code, msg);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus status) {
                        mLoginView.onVipUnionLoginFailed(status, 0, status.getMessage());
                    }
                });
    }


    /***
     * 短信验证码登录
     */
    public void mobileCaptchaLogin(String saturn) {
        // saturn is passed through unchanged. Every outcome sends viplogin_mobile_login_callback
        // with a code; for network errors that is the status code, while the view sees code 0.
        mSessionController.mobileCaptchaLogin(saturn, new IWXKAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                mLoginView.onMobileCaptchaLoginSuccess(data, code, msg);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", code);
                CpEvent.trig(CpConfig.event_prefix + "viplogin_mobile_login_callback", jsonObject.toString());
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                mLoginView.onMobileCaptchaLoginFailed(data, code, msg);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", code);
                CpEvent.trig(CpConfig.event_prefix + "viplogin_mobile_login_callback", jsonObject.toString());
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                mLoginView.onMobileCaptchaLoginFailed(status, 0, status.getMessage());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", status.getCode());
                CpEvent.trig(CpConfig.event_prefix + "viplogin_mobile_login_callback", jsonObject.toString());
            }
        });
    }

    /**
     * 登录结果回调界面
     */
    public interface VipLoginView {
        void onLoginSucessRefreshUI(Object data, int code, String msg);

        void onLoginFailedRefreshUI(Object data, int code, String msg);

        void onNetworkErrorRefreshUI(VipAPIStatus status);

        void onChallengeSuccessRefreshUI(Object data, int code, String msg);

        void onChallengeFailedRefreshUI(Object data, int code, String msg);

        void onVipUnionLoginSuccess(Object data, int code, String msg);

        void onVipUnionLoginFailed(Object data, int code, String msg);

        void onMobileCaptchaLoginSuccess(Object data, int code, String msg);

        void onMobileCaptchaLoginFailed(Object data, int code, String msg);
    }
}
