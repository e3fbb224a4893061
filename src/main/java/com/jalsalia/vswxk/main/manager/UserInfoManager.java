/*
 * Wraps the user-center HTTP endpoints behind one shared instance and holds the last user info a
 * caller chose to cache. Each request method passes its URL, parameter object, signing map and
 * result class to a request utility and returns at once, so the answer arrives only through the
 * given callback. There are two families: the first four methods go through
 * AQueryCallbackUtil.post with VipAPICallback or IWXKAPICallback, and the rest go through
 * ApiRequestUtil.getRequestWithMap with ApiCallback. No request here fills the cached entity, so
 * callers must call cacheUserInfoEntity themselves.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.reponse.AddPayInfoResult;
import com.jalsalia.vswxk.main.model.reponse.GetUserInfoResult;
import com.jalsalia.vswxk.main.model.reponse.ModityUserInfoResult;
import com.jalsalia.vswxk.main.model.reponse.ModuleMenuResult;
import com.jalsalia.vswxk.main.model.request.AddPayInfoParam;
import com.jalsalia.vswxk.main.model.request.GetMenusParam;
import com.jalsalia.vswxk.main.model.request.GetUserInfoParam;
import com.jalsalia.vswxk.main.model.request.ModifyUserInfoParam;
import com.jalsalia.vswxk.main.model.request.SetUserCfgParam;
import com.jalsalia.vswxk.store.model.request.GetInviteCodeParam;
import com.jalsalia.vswxk.store.model.result.GetInviteCodeResult;

import java.util.Map;

public class UserInfoManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same cached entity.
     */
    private static final UserInfoManager mManager = new UserInfoManager();
    /**
     * Stays null until cacheUserInfoEntity is called, and only becomes null again if null is
     * passed there.
     */
    private UserInfoEntity mUserInfoEntity = null;

    public static UserInfoManager getInstance() {
        return mManager;
    }


    /**
     * The caller builds the signing map and owns the callback; the reply is parsed into
     * GetUserInfoResult before it reaches the VipAPICallback.
     */
    public void getUserInfo(GetUserInfoParam param, Map<String, String> signStrings, VipAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.affiliate-platform.example/vsp/personal/v2/getPersonalInfo", param,
                signStrings, GetUserInfoResult.class, callBack);
    }


    public void modifyUserInfo(ModifyUserInfoParam param, Map<String, String> signStrings, IWXKAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.affiliate-platform.example/vsp/personal/v3/updatePersonalInfo", param,
                signStrings, ModityUserInfoResult.class, callBack);
    }


    public void addPayInfo(AddPayInfoParam param, Map<String, String> signStrings, IWXKAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.affiliate-platform.example/vsp/personal/savePaymentInfo", param,
                signStrings, AddPayInfoResult.class, callBack);
    }


    /**
     * Overloaded by callback type: this version posts through AQueryCallbackUtil, while the
     * ApiCallback version below sends the same path and result class through ApiRequestUtil.
     */
    public void getInviteCode(GetInviteCodeParam param, Map<String, String> signStrings, VipAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.affiliate-platform.example/vsp/personal/getInvitedCode", param,
                signStrings, GetInviteCodeResult.class, callBack);
    }

    /**
     * Same request as getUserInfo, answered through an ApiCallback.
     */
    public void getPersonalInfo(GetUserInfoParam param, Map<String, String> signStrings, ApiCallback callBack) {
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/v2/getPersonalInfo", param,
                signStrings, GetUserInfoResult.class, callBack);
    }

    public void updatePersonalInfo(ModifyUserInfoParam param, Map<String, String> signStrings, ApiCallback callBack) {
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/v3/updatePersonalInfo", param,
                signStrings, ModityUserInfoResult.class, callBack);
    }

    public void savePaymentInfo(AddPayInfoParam param, Map<String, String> signStrings, ApiCallback callBack) {
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/savePaymentInfo", param,
                signStrings, AddPayInfoResult.class, callBack);
    }

    public void getInviteCode(GetInviteCodeParam param, Map<String, String> signStrings, ApiCallback callBack) {
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/getInvitedCode", param,
                signStrings, GetInviteCodeResult.class, callBack);
    }

    /**
     * Stores one user setting (group, key, value) on the server.
     */
    public void setUserConfig(SetUserCfgParam param, ApiCallback callBack) {
        // Unlike the methods above, the caller passes no signing map;
        // RequestUtils.getUserSecretParams() supplies one on each call, and the reply is read only
        // as a plain BaseResult.
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/setUserConfig", param,
                RequestUtils.getUserSecretParams(), BaseResult.class, callBack);
    }

    /**
     * The module menus of the user center.
     */
    public void getMenus(GetMenusParam param, ApiCallback callBack) {
        // Signed the same way as setUserConfig, with the reply parsed into ModuleMenuResult.
        ApiRequestUtil.getRequestWithMap("https://api.affiliate-platform.example/vsp/personal/getMenus", param,
                RequestUtils.getUserSecretParams(), ModuleMenuResult.class, callBack);
    }

    /**
     * The user info cached by cacheUserInfoEntity, or null.
     */
    public UserInfoEntity getUserInfo() {
        return mUserInfoEntity;
    }

    /**
     * Returns the same field as getUserInfo(), so both accessors see whatever entity was cached
     * last.
     */
    public UserInfoEntity getCachedUserInfoEntity(){
        return mUserInfoEntity;
    }

    /**
     * Replaces any earlier entity by reference; passing null empties the cache, and after that
     * both getters return null.
     */
    public void cacheUserInfoEntity(UserInfoEntity entity) {
        mUserInfoEntity = entity;
    }


}
