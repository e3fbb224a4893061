/*
 * Issues promotion-related API calls: spread lists chosen by a numeric type, app package and
 * medium-page lookups, scheme-code spreads, bulletins and brand search. Each method builds a
 * request param and signing data, then hands both to AQueryCallbackUtil, whose callback carries
 * the typed result. The signing data comes either from FinalApplication's user secret map or from
 * a map holding the current Session user's token secret. Five calls are POSTs and
 * requestAppSpreadPageUrl is a GET. Nothing is shared between calls beyond the Session and
 * application-level secret lookups.
 */
package com.jalsalia.vswxk.promotion.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.reponse.BulletinResult;
import com.jalsalia.vswxk.main.model.request.BulletinParam;
import com.jalsalia.vswxk.promotion.model.entity.AppSpreadEntity;
import com.jalsalia.vswxk.promotion.model.request.AppPackageParam;
import com.jalsalia.vswxk.promotion.model.request.BrandSearchParam;
import com.jalsalia.vswxk.promotion.model.request.CommonSpreadParam;
import com.jalsalia.vswxk.promotion.model.request.SchemecodeSpreadParam;
import com.jalsalia.vswxk.promotion.model.request.SpreadCategoryParam;
import com.jalsalia.vswxk.promotion.model.response.AppPackageResult;
import com.jalsalia.vswxk.promotion.model.response.AppSpreadResult;
import com.jalsalia.vswxk.promotion.model.response.BrandSearchResult;
import com.jalsalia.vswxk.promotion.model.response.CommonSpreadResult;
import com.jalsalia.vswxk.promotion.model.response.SchemecodeSpreadResult;
import com.jalsalia.vswxk.promotion.model.response.SpreadCategoryResult;

import java.util.HashMap;
import java.util.Map;

public class SpreadManager {
    private static final SpreadManager mManager = new SpreadManager();

    private SpreadManager() {

    }

    public static SpreadManager getInstance() {
        return mManager;
    }

    /**
     * Maps spreadType to an endpoint, a param object and a result class. Types 1, 3 and 4 share
     * CommonSpreadParam and CommonSpreadResult and differ only in URL. Type 2 uses the
     * SpreadCategoryParam subclass, and type 5 reads into AppSpreadResult.
     */
    public static void loadSpreadData(int spreadType, VipAPICallback vipAPICallback) {
        CommonSpreadParam param = null;
        String url = null;
        // Raw Class because the result type differs per branch.
        Class resultClass = null;
        switch (spreadType) {
            case 1:
                url = "https://api.shop.example/vsp/spread/specialSpread";
                param = new CommonSpreadParam();
                resultClass = CommonSpreadResult.class;
                break;
            case 2://分类推广
                url = "https://api.shop.example/vsp/categorySpread/category";
                param = new SpreadCategoryParam();
                resultClass = SpreadCategoryResult.class;
                break;
            case 3:
                url = "https://api.shop.example/vsp/spread/channelSpread";
                param = new CommonSpreadParam();
                resultClass = CommonSpreadResult.class;
                break;
            case 4:
                url = "https://api.shop.example/vsp/spread/activeSpread";
                param = new CommonSpreadParam();
                resultClass = CommonSpreadResult.class;
                break;
            case 5://app活动推广
                url = "https://api.shop.example/vsp/appPro/getAppPromotion";
                param = new CommonSpreadParam();
                resultClass = AppSpreadResult.class;
                break;

        }

        // Any spreadType outside 1 to 5 falls through the switch with param still null, so no
        // request is sent and the callback gets onFailed(null). For example, 0 or 6 ends here. A
        // null callback is tolerated.
        if (param == null || Utils.isNull(url)) {
            if(vipAPICallback!=null){
                vipAPICallback.onFailed(null);
            }
            return;
        }
        // Signing data comes from the application-wide secret map rather than being built from
        // Session as the methods below do.
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url, param, signStrings, resultClass, vipAPICallback);
    }

    /**
     * The result arrives only through the callback. A null entity fails at once without any
     * network call.
     */
    public static void loadAppPackageUrl(AppSpreadEntity spreadEntity, VipAPICallback vipAPICallback) {
        if (spreadEntity == null) {
            if (vipAPICallback != null) vipAPICallback.onFailed(null);
            return;
        }

        AppPackageParam param = new AppPackageParam();
        param.appName = spreadEntity.appName;
        param.appVersion = spreadEntity.appVersion;
        param.schemeCode = spreadEntity.schemeCode;
        // With no logged-in user, ucode, userToken and the secret are all left null instead of
        // stopping the request.
        UserEntity userEntity = Session.getUserEntity();
        param.ucode = (userEntity != null) ? userEntity.getUcode() : null;
        param.userToken = (userEntity != null) ? userEntity.getUserToken() : null;
        String userSecret = (userEntity != null) ? userEntity.getToken_secret() : null;
        Map<String, String> extraParams = new HashMap<>();
        // The key is put even when the secret is null, which HashMap accepts.
        extraParams.put("userSecret", userSecret);
        String url = "https://api.shop.example/vsp/appPro/getAppPackage";
        AQueryCallbackUtil.post(url, param, extraParams, AppPackageResult.class, vipAPICallback);
    }

    /**
     * Builds the same AppPackageParam as loadAppPackageUrl but sends it as a GET to the
     * medium-page endpoint. The response still parses as AppPackageResult.
     */
    public static void requestAppSpreadPageUrl(AppSpreadEntity spreadEntity,VipAPICallback callback) {
        if (spreadEntity == null) {
            if (callback != null) callback.onFailed(null);
            return;
        }

        AppPackageParam param = new AppPackageParam();
        param.appName = spreadEntity.appName;
        param.appVersion = spreadEntity.appVersion;
        param.schemeCode = spreadEntity.schemeCode;
        UserEntity userEntity = Session.getUserEntity();
        param.ucode = (userEntity != null) ? userEntity.getUcode() : null;
        param.userToken = (userEntity != null) ? userEntity.getUserToken() : null;
        String userSecret = (userEntity != null) ? userEntity.getToken_secret() : null;
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("userSecret", userSecret);
        String url = "https://api.shop.example/vsp/appPro/getSingleAppMediumPage";
        AQueryCallbackUtil.get(url, param, extraParams, AppPackageResult.class, callback);
    }

    /**
     * There is no null check here: schemecode is copied as given and the request is always sent.
     * The user fields fall back to null when no Session user exists.
     */
    public static void getSchemecodeSpreadData(String schemecode,VipAPICallback callback) {
        SchemecodeSpreadParam spreadParam = new SchemecodeSpreadParam();
        spreadParam.schemeCode = schemecode;
        UserEntity userEntity = Session.getUserEntity();
        spreadParam.ucode = (userEntity != null) ? userEntity.getUcode() : null;
        spreadParam.userToken = (userEntity != null) ? userEntity.getUserToken() : null;
        String userSecret = (userEntity != null) ? userEntity.getToken_secret() : null;
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("userSecret", userSecret);
        String url = "https://api.shop.example/vsp/spread/schemeCodeSpread";
        AQueryCallbackUtil.post(url, spreadParam, extraParams, SchemecodeSpreadResult.class, callback);
    }

    /**
     * 获取系统公告
     */
    public static void getBulletinByType(int bulletinType, VipAPICallback callback) {
        String url = "https://api.shop.example/vsp/bulletin/getBulletinByType";
        BulletinParam bulletinParam = new BulletinParam(bulletinType);
        // Like brandSearch, this signs with FinalApplication's map instead of reading the Session
        // user.
        Map<String, String> extraParams = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url, bulletinParam, extraParams, BulletinResult.class, callback);
    }

    /**
     * 品牌搜索
     */
    public static void brandSearch(BrandSearchParam brandSearchParam, VipAPICallback callBack) {
        String url = "https://api.shop.example/vsp/categorySpread/brand";
        Map<String, String> extraParams = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(url, brandSearchParam, extraParams, BrandSearchResult.class, callBack);
    }

}
