/*
 * Marks a login as successful and saves it: loginInfor fills a UserEntity with the login name, the
 * encrypted password and success flags, stores it through UserEntityKeeper, then sends local
 * broadcasts. The first broadcast closes the bind-phone input screen and the second tells
 * listeners the login succeeded. setLoginInfo is the ordinary-login entry. The vip flag decides
 * which of the two login names comes from the argument and which is copied from the stored token.
 */
package com.jalsalia.vswxk.main.ui.controller;

import com.synerel.sdk.base.LocalBroadcasts;
import account.PasswordCrypto;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.controller.LoginController;

/**
 * 登录控制
 */
public class LoginSessionController {

    /**
     * Eager singleton. The class keeps no instance state, and all the working methods are static.
     */
    private static final LoginSessionController mController = new LoginSessionController();

    public static LoginSessionController getInstance() {
        return mController;
    }

    public static void setLoginInfo(String loginName, String password, Object data) {
        loginInfor(loginName, password, data, false);
    }

    /**
     * Only a UserEntity in data does anything; any other object, or null, returns without saving
     * or broadcasting.
     */
    public static void loginInfor(String loginName, String password, Object data, boolean isFromVipLogin) {
        if (data != null && data instanceof UserEntity) {
            UserEntity fentity = (UserEntity) data;
            // One name comes from the argument and the other is copied from the previously stored
            // token, so logging in one way keeps the name saved by the other.
            if (isFromVipLogin) {
                fentity.setVipLoginName(loginName);
                fentity.setLoginName(UserEntityKeeper.readAccessToken().getLoginName());
            } else {
                fentity.setLoginName(loginName);
                fentity.setVipLoginName(UserEntityKeeper.readAccessToken().getVipLoginName());
            }

            // If encryption throws, the exception is only printed, and the entity is still saved
            // and announced with whatever local password it already held.
            try {
                String entryPassword = PasswordCrypto.encrypt(password, PasswordCrypto.KEY);
                fentity.setLocaPassword(entryPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fentity.setAuto(true);
            fentity.setRememberLoginName(true);
            fentity.setType(2000);// 设置用户登录信息类型
            fentity.setSaveTime(System.currentTimeMillis());
            fentity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
            // The entity is written before the broadcasts so that receivers reading the token see
            // the new login.
            UserEntityKeeper.writeAccessToken(fentity);
            // The null check avoids unboxing a null Boolean; the bind-success screen opens only
            // for a vip login whose flag is explicitly false.
            if (isFromVipLogin && fentity.getNewCpsUserCreated() != null && !fentity.getNewCpsUserCreated()) {
                LoginController.getInstance().startBindSucessActivity(FinalApplication.getAppContext());
            }
            closeBindPhoneActivity();
            LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_SUCCESS);
        }
    }

    public static void closeBindPhoneActivity() {
        LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.FINISH_BIND_PHONE_INPUT_ACTIVITY);
    }

}
