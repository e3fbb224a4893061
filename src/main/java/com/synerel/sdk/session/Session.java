/*
 * Static entry points for starting login or registration, logging out and checking the stored
 * user. Each start method passes a numeric mode code to the controller from SessionCreator, which
 * decides what the code means. The check methods read the stored UserEntity through
 * UserEntityKeeper and either clear it, report a result, or start a normal login when it is
 * missing.
 */
package com.synerel.sdk.session;

import android.content.Context;
import android.text.TextUtils;

import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.callback.SessionCallback;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

import java.util.HashMap;

public class Session {

    /**
     * Empty body; calling it has no effect.
     */
    public static void startTempLogin() {
    }

    /**
     * 启动常规登录
     *
     * @param context
     */
    public static void startNormalLogin(Context context, SessionCallback callback) {
        // Mode codes used here are 1000 for registration, 2000 for normal login, 3000 for WeChat
        // and 4000 for Weibo.
        SessionCreator.getSessionController().useSession(context, 2000, callback);
    }

    /**
     * 微信登录
     *
     * @param context
     * @param callback
     */
    public static void startWeiXinLogin(Context context, SessionCallback callback) {
        SessionCreator.getSessionController().useSession(context, 3000, callback);
    }

    /**
     * 微博登录
     *
     * @param context
     * @param callback
     */
    public static void startWeiBoLogin(Context context, SessionCallback callback) {
        SessionCreator.getSessionController().useSession(context, 4000, callback);
    }

    /**
     * 启动注册
     *
     * @param context
     */
    public static void startRegister(Context context, SessionCallback callback) {
        SessionCreator.getSessionController().useSession(context, 1000, callback);
    }

    public static void startFindPasswordActivity(Context context) {
        SessionCreator.getSessionController().startFindPassword(context);
    }


    public static void sessionInit() {
        UserEntity userEntity = UserEntityKeeper.readAccessToken();
        // Stored user info is kept only when the entity is flagged auto; the entity is
        // dereferenced directly, so readAccessToken must not return null here.
        if (!userEntity.isAuto()) {
            UserEntityKeeper.clearUserInfo();
        }

    }

    /**
     * 是否已经登录检查
     *
     * @return
     */
    public static boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        } else {
            // The callback does nothing, so the caller learns whether login succeeded only from
            // later checks, and this method returns false without waiting.
            startNormalLogin(context, new SessionCallback() {
                @Override
                public void callback(UserEntity session) {
                }
            });
            return false;
        }
    }

    /**
     * 清除过期的登录信息
     *
     * @param context
     */
    public static void checkUserToken(Context context) {
        UserEntity userEntity = UserEntityKeeper.readAccessToken();
        // Only runs the expiry check when a token exists; an empty or null token leaves storage
        // untouched.
        if (!TextUtils.isEmpty(userEntity.getUserToken())) {
            long currentTime = ParametersUtils.getExactlyCurrentTime();
            // Elapsed time since the value stored under USER_RECORDTIME; a missing key defaults to
            // 0, so the difference becomes the full current time.
            long differentTime = currentTime
                    - PreferencesUtils.getValueByKey(context,
                    "USER_RECORDTIME", Long.class, 0L);
            // The long difference is widened to double for this comparison; at 587,520,000 or
            // more, in the unit shared by the clock and the stored value, the user info is
            // cleared.
            if (differentTime >= 5.8752E08) {
                UserEntityKeeper.clearUserInfo();
            }
        }
    }

    /**
     * 获取用户信息
     *
     * @return UserEntity
     */
    public static UserEntity getUserEntity() {
        return UserEntityKeeper.readAccessToken();
    }

    /**
     * 获取ucode
     *
     * @return String
     */
    public static String getUcode() {
        UserEntity userEntity = getUserEntity();
        // A null entity yields an empty string instead of throwing.
        if (userEntity != null) {
            return userEntity.getUcode();
        }
        return "";
    }

    /**
     * 用户信息有效性
     *
     * @param isToastTip 是否tost提示
     * @return boolean 有效标志
     */
    public static boolean checkUserInfoExist(Context context, boolean doLogin, boolean isToastTip) {
        UserEntity userEntity = getUserEntity();
        String usertoken = userEntity.getUserToken();
        String ucode = userEntity.getUcode();
        String token_secret = userEntity.getToken_secret();
        // TextUtils.isEmpty treats null and "" alike, so if any one of token, ucode or token
        // secret is null or empty, the stored info is treated as invalid.
        if (TextUtils.isEmpty(usertoken) || TextUtils.isEmpty(ucode) || TextUtils.isEmpty(token_secret)) {
            if (isToastTip) {
                ToastUtils.showToastResId(R.string.toast_userinfo_invaliable);
            }
            // Starting login does not change the result; the method still returns false.
            if (doLogin) {
                startNormalLogin(context, new SessionCallback() {
                    @Override
                    public void callback(UserEntity session) {
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        SessionCreator.getSessionController().logout();
    }

    public static boolean isLogin() {
        return SessionCreator.getSessionController().isLogin();
    }

    public static boolean isTemp() {
        return SessionCreator.getSessionController().isTemp();
    }


    /**
     * The map is handed unchanged to the session manager from SessionCreator.
     */
    public static void setConfig(HashMap<String, String> configMap) {
        SessionCreator.getSessionManager().setConfig(configMap);
    }

}
