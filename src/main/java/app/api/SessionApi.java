package app.api;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.session.manager.SessionManager;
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
import com.synerel.sdk.session.model.result.UserResult;

import java.util.Map;

/**
 * The account API of the app's session: each call goes to the session SDK's endpoint for it and
 * reports back through the given {@link ApiCallback}, which may be null when the result is not
 * wanted.
 */
public class SessionApi {

    private static final String URL_MOBILE_CAPTCHA_LOGIN =
            "https://api.store.example/vsp/user/join/mobileCaptchaLogin";

    private final SessionManager api = new SessionManager();

    public void logout(LogoutParam param, Map<String, String> headers, ApiCallback callback) {
        api.logout(param, headers, wrap(callback));
    }

    public void getRegistBulletin(GetRegistBulletinParam param, ApiCallback callback) {
        api.getRegistBulletin(param, wrap(callback));
    }

    public void challengeSuccess(VipChallengeSuccessParam param, ApiCallback callback) {
        api.requestChallenge(param, wrap(callback));
    }

    public void loginWithVipUnion(GetVipUnionLoginParam param, ApiCallback callback) {
        api.requestVipUnionLogin(param, wrap(callback));
    }

    public void resetPassword(ResetPWParam param, ApiCallback callback) {
        api.resetPassWord(param, wrap(callback));
    }

    public void sendImageCaptcha(SendImageCaptchaParam param, ApiCallback callback) {
        api.sendImageCaptcha(param, wrap(callback));
    }

    public void shareCallback(ShareCallbackParam param, ApiCallback callback) {
        api.shareCallback(param, wrap(callback));
    }

    public void upgradeAccount(UpgradeParam param, Map<String, String> headers, ApiCallback callback) {
        api.upgrade(param, headers, wrap(callback));
    }

    public void validateUserExists(ValidateUserExistParam param, ApiCallback callback) {
        api.validateUserExist(param, wrap(callback));
    }

    /** Password login of a member account, optionally binding a mobile, CPS user or WeChat id. */
    public void loginWithPassword(LoginParam param, ApiCallback callback) {
        api.vipLogin(param, wrap(callback));
    }

    public void loginPlain(LoginParam param, ApiCallback callback) {
        api.login(param, wrap(callback));
    }

    /** Mobile-captcha login handed over from a web page, with the CPS user to bind. */
    public void loginFromH5(LoginParamForH5 param, ApiCallback callback) {
        AQueryCallbackUtil.post(URL_MOBILE_CAPTCHA_LOGIN, param, UserResult.class, wrap(callback));
    }

    public void mobileCaptchaLogin(MobileCaptchaLoginParam param, ApiCallback callback) {
        api.mobileCaptchaLogin(param, wrap(callback));
    }

    public void loginWithWechat(WxLoginParam param, ApiCallback callback) {
        api.weixinLogin(param, wrap(callback));
    }

    public void bindWxkAccount(BindWXKAccountParam param, ApiCallback callback) {
        api.bindB2cUserIdFallback(param, wrap(callback));
    }

    public void createWxkAccount(CreateWXKAccountParam param, ApiCallback callback) {
        api.createWxkAccountFallback(param, wrap(callback));
    }

    public void bindCpsUserA1(BindCPSUserA1Param param, ApiCallback callback) {
        api.bindCPSUserA1(param, wrap(callback));
    }

    public void bindCpsUserA2(BindCPSUserA2Param param, ApiCallback callback) {
        api.bindCPSUserA2(param, wrap(callback));
    }

    public void bindLogin(BindLoginParam param, ApiCallback callback) {
        api.bindLogin(param, wrap(callback));
    }

    public void checkCaptcha(CheckCaptchaParam param, ApiCallback callback) {
        api.CheckCaptcha(param, wrap(callback));
    }

    public void fillUserInfoB1(FillUserInfoB1Param param, ApiCallback callback) {
        api.fillUserInfoB1(param, wrap(callback));
    }

    public void fillUserInfoB2(FillUserInfoB2Param param, ApiCallback callback) {
        api.fillUserInfoB2(param, wrap(callback));
    }

    public void getSecureCode(GetSecureCodeNewParam param, ApiCallback callback) {
        api.getSecureCode(param, wrap(callback));
    }

    public void registerUser(RegistParam param, ApiCallback callback) {
        api.register(param, wrap(callback));
    }

    private static VipAPICallback wrap(final ApiCallback callback) {
        return new VipAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                if (callback != null) {
                    callback.onSuccess(data, code, msg, null);
                }
            }

            @Override
            public void onFailed(Object errdata, int code, String msg) {
                if (callback != null) {
                    callback.onFailed(errdata, code, msg);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (callback != null) {
                    callback.onNetWorkError(status);
                }
            }
        };
    }
}
