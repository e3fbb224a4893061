/*
 * Stores the user returned by a login call and broadcasts the result. saveUserEntity sets the
 * login name for the side that just logged in and keeps the other side's name from the current
 * user. It marks the entity auto-login, remember-name, type 2000, timestamp and success, saves it,
 * then sends the finish-bind-phone and login-success broadcasts; handleLoginFailed only sends the
 * failure broadcast.
 */
package com.jalsalia.vswxk.main.ui.controller;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.main.controller.LoginController;

import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;
import user.UserManager;

public class LoginSessionHelper {

    private static final LoginSessionHelper instance = new LoginSessionHelper();

    public LoginSessionHelper() {
    }

    public static void saveLoginEntity(String loginName, String vipLoginName, Object responseData) {
        // Treated as an ordinary login, so loginName becomes the login name.
        saveUserEntity(loginName, vipLoginName, responseData, false);
    }

    public static void saveUserEntity(String handleLoginName, String handleVipLoginName, Object responseData, boolean fromVipLogin) {
        // A null or non-UserEntity response saves nothing and sends no broadcast.
        if (responseData != null && responseData instanceof UserEntity) {
            UserEntity userEntity = (UserEntity) responseData;
            // A VIP login stores the given name as the VIP login name and keeps the current user's
            // login name; otherwise the roles are swapped.
            if (fromVipLogin) {
                userEntity.setVipLoginName(handleLoginName);
                userEntity.setLoginName(UserManager.getCurrentUser().getLoginName());
            } else {
                userEntity.setLoginName(handleLoginName);
                userEntity.setVipLoginName(UserManager.getCurrentUser().getVipLoginName());
            }
            userEntity.setAuto(true);
            userEntity.setRememberLoginName(true);
            userEntity.setType(2000);
            userEntity.setSaveTime(System.currentTimeMillis());
            userEntity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
            UserManager.saveUser(userEntity);

            // 从vip登录进来的，如果不是新创建的用户，跳转到绑定成功页面
            if (fromVipLogin && userEntity.getNewCpsUserCreated() != null && !userEntity.getNewCpsUserCreated()) {
                LoginController.getInstance().startBindSucessActivity(BaseApplication.getAppContext());
            }
            // 用户登录之后，关闭绑定手机的界面
            sendFinishBindPhone();

            // Sent after the user is saved, so listeners read the newly stored user.
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_SUCCESS);
        }

    }

    /**
     * Tells the listeners that the login failed.
     */
    public static void handleLoginFailed() {
        LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_FAILURE);
    }

    public static void sendFinishBindPhone() {
        LocalBroadcastHelper.sendAction(SessionActions.ACTION_FINISH_BIND_PHONE_ACTIVITY);
    }
}
