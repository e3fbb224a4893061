/*
 * Drives the login screen's account calls. Each public login method passes its arguments to the
 * SessionManager from AppServices and relays the callback to a LoginView. Most flows also log an
 * analytics event with the result code. The event name depends on the flow, and for password and
 * challenge logins an origin label is chosen from which bind key is present. Every callback uses
 * view without a null check, so the view given to the constructor must outlive any pending
 * request.
 */
package com.jalsalia.vswxk.main.ui.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.ralvevo.jalsalia.opensdk.model.oauth.OAuth;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.event.ProtectLoginEvent;
import com.jalsalia.vswxk.main.model.entity.QAModel;
import com.jalsalia.vswxk.main.ui.repository.UserRepository;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.albedor.AppServices;
import app.session.SessionManager;
import app.gson.ImageUtils;

public class LoginPresenter {
    private LoginView view;

    /**
     * Fetched from AppServices when the presenter is created; every login call goes through this
     * session.
     */
    protected SessionManager loginApi = AppServices.getSession();

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void mobileCaptchaLogin(String mobile, String mobileCaptcha, String imageCaptcha) {
        // All three outcomes log the same event with a code. On a network error the logged code
        // comes from the status, while the view receives 0 as the reason.
        loginApi.loginWithMobileCaptcha(mobile, mobileCaptcha, imageCaptcha, new ApiCallback() {
            @Override
            public void onFailed(Object o, int i, String s) {
                view.onMobileCaptchaLoginFailed(o, i, s);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", i);
                EventTracker.logActivityWithParam("active_weixiangke_viplogin_mobile_login_callback", jsonObject.toString());
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                view.onMobileCaptchaLoginFailed(vipAPIStatus, 0, vipAPIStatus.getMessage());
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", vipAPIStatus.getCode());
                EventTracker.logActivityWithParam("active_weixiangke_viplogin_mobile_login_callback", jsonObject.toString());
            }

            @Override
            public void onSuccess(Object o, int i, String s, String s1) {
                view.onMobileCaptchaLoginSuccess(o, i, s);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", i);
                EventTracker.logActivityWithParam("active_weixiangke_viplogin_mobile_login_callback", jsonObject.toString());
            }
        });
    }

    public void login(String username, String password, String mobile, String token) {
        // This login always logs the mobile-binding event, never the login event.
        loginApi.loginFromH5(username, password, mobile, token, new ApiCallback() {

            @Override
            public void onFailed(Object result, int code, String message) {
                view.onLoginFailedRefreshUI(result, code, message);
                trackBindMobile(code);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                view.onNetworkErrorRefreshUI(status);
                trackBindMobile(status.getCode());
            }

            @Override
            public void onSuccess(Object result, int code, String message, String token) {
                view.onLoginSucessRefreshUI(result, code, message);
                trackBindMobile(code);
            }
        });
    }

    /**
     * bindMobile only decides which event is logged; the request and the view callbacks are the
     * same either way.
     */
    public void loginWithBinding(String u, String p, String m, String token, String wxkBindKey, String wxBindKey, boolean bindMobile) {

        loginApi.loginWithPassword(u, p, m, token, wxkBindKey, wxBindKey, new ApiCallback() {

            @Override
            public void onFailed(Object result, int code, String message) {
                view.onLoginFailedRefreshUI(result, code, message);
                if (!bindMobile) {
                    trackLogin(wxkBindKey, wxBindKey, code);
                } else {
                    trackBindMobile(code);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                view.onNetworkErrorRefreshUI(status);
                if (!bindMobile) {
                    trackLogin(wxkBindKey, wxBindKey, status.getCode());
                } else {
                    trackBindMobile(status.getCode());
                }
            }

            @Override
            public void onSuccess(Object result, int code, String message, String token) {
                view.onLoginSucessRefreshUI(result, code, message);
                if (!bindMobile) {
                    trackLogin(wxkBindKey, wxBindKey, code);
                } else {
                    trackBindMobile(code);
                }
            }
        });
    }

    public void observeQaTips(Lifecycle lifecycle) {
        // UserRepository receives the given lifecycle along with this function; invoke casts each
        // value to QAModel and passes it to the view.
        UserRepository.INSTANCE.getQAContentAsync(lifecycle, new Function1() {
            public Unit handleQaTips(QAModel model) {
                view.onQATipsCallBack(model);
                return null;
            }

            @Override
            public Object invoke(Object o) {
                return handleQaTips((QAModel) o);
            }
        });
    }

    public interface LoginView {
        void onLoginFailedRefreshUI(Object cause, int reason, String errMsg);

        void onLoginSucessRefreshUI(Object data, int statusCode, String errMsg);

        void onNetworkErrorRefreshUI(VipAPIStatus status);

        void onQATipsCallBack(QAModel model);

        void onMobileCaptchaLoginFailed(Object cause, int reason, String errMsg);

        void onMobileCaptchaLoginSuccess(Object data, int statusCode, String errMsg);

        void onVipUnionLoginFailed(Object cause, int reason, String errMsg);

        void onVipUnionLoginSuccess(Object data, int statusCode, String errMsg);

        void onChallengeFailedRefreshUI(final Object cause, final int statusCode, final String reason);

        void onChallengeSuccessRefreshUI(Object data, int statusCode, String errMsg);
    }

    /**
     * For every outcome this reports to the view and logs the challenge event, with the origin
     * chosen from the bind keys.
     */
    public void challengeLogin(String wxkBindKey, String challengeToken, String challengeId, String mobile, String bpsPid, long bpsUid, String wxBindKey) {
        ProtectLoginEvent event = new ProtectLoginEvent();
        event.challengeId = challengeId;
        event.bpsPid = bpsPid;
        event.bpsUserId = bpsUid;
        event.challengeToken = challengeToken;
        loginApi.submitChallengeSuccess(wxkBindKey, bpsPid, bpsUid, challengeId, challengeToken, mobile, wxBindKey, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                view.onChallengeFailedRefreshUI(vipAPIStatus, 0, vipAPIStatus.getMessage());
                trackChallenge(wxkBindKey, wxBindKey, vipAPIStatus.getCode());
            }

            @Override
            public void onFailed(Object o, int i, String s) {
                view.onChallengeFailedRefreshUI(o, i, s);
                trackChallenge(wxkBindKey, wxBindKey, i);
            }

            @Override
            public void onSuccess(Object o, int i, String s, String s1) {
                view.onChallengeSuccessRefreshUI(o, i, s);
                trackChallenge(wxkBindKey, wxBindKey, i);
            }
        });
    }

    public void unionLogin(OAuth.Resp resp, String state) {
        // The state is passed through decodeViaJni, and the result is what gets sent with the
        // access token.
        String s = ImageUtils.decodeViaJni(state);
        loginApi.loginWithVipUnion(resp.getAccessToken(), s, new ApiCallback() {
            @Override
            public void onFailed(Object result, int code, String message) {
                view.onVipUnionLoginFailed(result, code, message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                // A network error is shown to the view as a union-login failure with reason 0.
                view.onVipUnionLoginFailed(status, 0, status.getMessage());

            }

            @Override
            public void onSuccess(Object result, int code, String message, String token) {
                view.onVipUnionLoginSuccess(result, code, message);
            }
        });
    }

    /**
     * wxkBindKey takes precedence when both keys are set. Example: both non-empty gives wxk_bind,
     * only wxBindKey non-empty gives wx_bind, and neither gives normal.
     */
    private static void trackLogin(String wxkBindKey, String wxBindKey, int code) {
        String origin = "normal";
        if (!TextUtils.isEmpty(wxkBindKey)) {
            origin = "wxk_bind";
        } else if (!TextUtils.isEmpty(wxBindKey)) {
            origin = "wx_bind";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("origin", origin);
        jsonObject.addProperty("code", code);
        EventTracker.logActivityWithParam("active_weixiangke_viplogin_status", jsonObject.toString());
    }

    private static void trackBindMobile(int code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        EventTracker.logActivityWithParam("active_weixiangke_viplogin_bind_mobile_status", jsonObject.toString());
    }

    /**
     * Same origin rule as trackLogin, but logged under the challenge event.
     */
    private static void trackChallenge(String wxkBindKey, String wxBindKey, int code) {
        String origin = "normal";
        if (!TextUtils.isEmpty(wxkBindKey)) {
            origin = "wxk_bind";
        } else if (!TextUtils.isEmpty(wxBindKey)) {
            origin = "wx_bind";
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("origin", origin);
        jsonObject.addProperty("code", code);
        EventTracker.logActivityWithParam("active_weixiangke_challenge", jsonObject.toString());
    }
}
