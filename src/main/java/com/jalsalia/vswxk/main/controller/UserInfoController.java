/*
 * Reads and changes the signed-in user's data through UserInfoManager, and chooses which account
 * screen to open. Most requests copy ucode and userToken from the current SessionUtils user into
 * the param and send the token secret in a userSecret header. With no user, all three are null and
 * the request is still sent. getUserInfoAndDoSomething wraps getUserInfo to put the session ucode
 * on the result. getStartAccountInfoIntent chooses between the income-tax intent and the
 * account-info intent, using the given user info or the one UserInfoManager holds.
 */
package com.jalsalia.vswxk.main.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.main.manager.UserInfoManager;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.request.AddPayInfoParam;
import com.jalsalia.vswxk.main.model.request.GetMenusParam;
import com.jalsalia.vswxk.main.model.request.GetUserInfoParam;
import com.jalsalia.vswxk.main.model.request.ModifyUserInfoParam;
import com.jalsalia.vswxk.main.model.request.SetUserCfgParam;
import com.jalsalia.vswxk.main.ui.activity.PersonalInforActivity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.store.model.request.GetInviteCodeParam;

import java.util.HashMap;
import java.util.Map;

import app.res3.SessionUtils;

/**
 * 获取用户信息，修改用户信息
 */
public class UserInfoController {

    private static final UserInfoController mController = new UserInfoController();

    public static UserInfoController getInstance() {
        return mController;
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    public void getUserInfo(BaseApiCallback callback) {
        GetUserInfoParam param = new GetUserInfoParam();
        UserEntity user = SessionUtils.getCurrentUser();
        param.ucode = (user != null) ? user.getUcode() : null;
        param.userToken = (user != null) ? user.getUserToken() : null;
        String userSecret = (user != null) ? user.getToken_secret() : null;
        Map<String, String> header = new HashMap<>();
        // HashMap accepts the null secret, so the header entry is present with a null value when
        // no user is signed in.
        header.put("userSecret", userSecret);
        UserInfoManager.getInstance().getPersonalInfo(param, header, callback);
    }
    /**
     * 获取用户信息
     *
     * @param callBack
     */
    public void getUserInfoAndDoSomething(final Context context, final BaseApiCallback callBack) {
        final BaseApiCallback callback = new BaseApiCallback() {

            @Override
            public void onSuccess(Object apiResult) {
                // The manager's result must be a UserInfoEntity for this cast to succeed.
                UserInfoEntity userInfoEntity = (UserInfoEntity) apiResult;
                UserEntity userEntity = SessionUtils.getCurrentUser();
                // Replaces any ucode in the response with the current session's ucode, or with
                // null when no user is signed in.
                userInfoEntity.ucode = userEntity != null ? userEntity.getUcode() : null;
                callBack.onSuccess(userInfoEntity);
            }

            @Override
            public void onFailed(VipAPIStatus errorStatus) {
                callBack.onFailed(errorStatus);
            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {
                // Network errors reach the caller through onFailed, so callBack never gets
                // onNetWorkError.
                callBack.onFailed(errorStatus);
            }
        };
        UserInfoController.getInstance().getUserInfo(callback);

    }


    /**
     * 保存支付信息
     *
     * @param payInfo
     * @param callback
     */
    public void addPayInfo(AddPayInfoParam payInfo, ApiCallback callback) {
        UserEntity user = SessionUtils.getCurrentUser();
        // Writes into the caller's param object, replacing its ucode and userToken.
        payInfo.ucode = user != null ? user.getUcode() : null;
        payInfo.userToken = user != null ? user.getUserToken() : null;
        String userSecret = user != null ? user.getToken_secret() : null;
        Map<String, String> header = new HashMap<String, String>();
        header.put("userSecret", userSecret);
        UserInfoManager.getInstance().savePaymentInfo(payInfo, header, callback);
    }

    public void modifyUserInfo(String mobile, String captcha,
                               String area, String wechatPicture,
                               String wechatName, ApiCallback callback) {

        ModifyUserInfoParam param = new ModifyUserInfoParam();
        UserEntity user = SessionUtils.getCurrentUser();
        param.ucode = user != null ? user.getUcode() : null;
        param.userToken = user != null ? user.getUserToken() : null;
        String userSecret = user != null ? user.getToken_secret() : null;

        Map<String, String> header = new HashMap<String, String>();
        header.put("userSecret", userSecret);

        param.area = area;
        param.wechatPicture = wechatPicture;
        param.wechatName = wechatName;
        param.mobile = mobile;
        param.captcha = captcha;
        UserInfoManager.getInstance().updatePersonalInfo(param, header, callback);
    }

    public Intent getStartAccountInfoIntent(Context context) {
        // Uses the user info that UserInfoManager holds; if that is null, the overload below
        // returns null.
        UserInfoEntity userInfo = UserInfoManager.getInstance().getUserInfo();
        return getStartAccountInfoIntent(context, userInfo);
    }

    public void startAccountInfoActivity(Context context, UserInfoEntity userInfo) {
        Intent taxIntent = getStartAccountInfoIntent(context, userInfo);
        // A null intent means there is no user info or account status, and nothing is started.
        if (taxIntent != null) {
            context.startActivity(taxIntent);
        }
    }

    public void startAccountInfoActivity(Context context) {
        Intent intent = getStartAccountInfoIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public Intent getStartAccountInfoIntent(Context context, UserInfoEntity userInfo) {
        UserInfoEntity.AccountStatus account_status = null;
        // Returns null when userInfo or its accountStatus is null.
        if (userInfo != null && (account_status = userInfo.accountStatus) != null) {
            boolean startTaxActivity = false;
            int taxStart = -1;
            // Only userType 1 with status key 3 opens the income-tax flow at status 3. For
            // example, userType 1 with key 2, or userType 2 with key 3, gets the account-info
            // intent instead.
            if (userInfo.userType == 1
                    && account_status.key == 3) {
                taxStart = 3;
                startTaxActivity = true;
            }

            if (startTaxActivity) {
                return IncomeTaxController.getInstance().createIncomeTaxIntentWithStatus(context, taxStart);
            } else {
                // The account-info screen gets a new entity that carries only the account status.
                AccountPayInfoEntity accountInfo = new AccountPayInfoEntity();
                accountInfo.accountStatus = userInfo.accountStatus;
                return IncomeTaxController.getInstance().createTaxAccountInfoIntent(context, accountInfo);
            }
        }

        return null;
    }

    public void startPersonalInfoActivity(Context context, UserInfoEntity userInfoEntity) {
        Intent intent = new Intent(context, PersonalInforActivity.class);
        intent.putExtra("PersonalInforActivity", userInfoEntity);
        context.startActivity(intent);
    }


    public void getInviteCode(BaseApiCallback callback) {
        // Sends showWxSmall and pageSource as null.
        getInviteCode(false, null, callback);
    }

    public void getInviteCode(boolean isCreatInviteCode, String source, BaseApiCallback callback) {
        GetInviteCodeParam param = new GetInviteCodeParam();
        UserEntity userEntity = SessionUtils.getCurrentUser();
        // showWxSmall is "1" only when isCreatInviteCode is true, otherwise null; a null or empty
        // source is also sent as null.
        param.showWxSmall = isCreatInviteCode ? "1" : null;
        param.pageSource = TextUtils.isEmpty(source) ? null : source;
        param.ucode = userEntity != null ? userEntity.getUcode() : null;
        param.userToken = userEntity != null ? userEntity.getUserToken() : null;
        String userSecret = userEntity != null ? userEntity.getToken_secret() : null;
        Map<String, String> header = new HashMap<String, String>();
        header.put("userSecret", userSecret);
        UserInfoManager.getInstance().getInviteCode(param, header, callback);
    }

    public void setUserCfg(String configName, String name, String configValue, BaseApiCallback callback) {
        SetUserCfgParam param = new SetUserCfgParam();
        // configName becomes the config group and name becomes the config key.
        param.configGroup = configName;
        param.configKey = name;
        param.configValue = configValue;
        UserInfoManager.getInstance().setUserConfig(param, callback);
    }

    public void getMenus(BaseApiCallback callback) {
        // No fields are set on this param here, and no userSecret header is sent.
        GetMenusParam param = new GetMenusParam();
        UserInfoManager.getInstance().getMenus(param, callback);
    }

}
