/*
 * Singleton client for the home-page banner and the promotion menu. Both methods POST the given
 * parameter object and hand the parsed result to the callback. Only getPromoteMenus attaches the
 * user secret map from FinalApplication for signing, so getBanner is sent without it.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.main.model.reponse.GetBannerResult;
import com.jalsalia.vswxk.main.model.reponse.GetPromoteMenuResult;
import com.jalsalia.vswxk.main.model.request.GetBannerParam;
import com.jalsalia.vswxk.main.model.request.GetPromoteMenuParam;

import java.util.Map;

/**
 * banner接口
 */

public class BannerManager {

    private static final BannerManager mManager = new BannerManager();

    public static BannerManager getInstance() {
        return mManager;
    }

    /**
     * 首页图片轮播
     */
    public void getBanner(GetBannerParam getBannerParam, VipAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/banner/getBanners", getBannerParam,
                GetBannerResult.class, callBack);
    }

    /**
     * 推广类目菜单接口
     */
    public void getPromoteMenus(GetPromoteMenuParam getPromoteMenuParam, VipAPICallback callBack) {
        // The map is read on each call, so a change of logged-in user applies to the next request.
        Map<String, String> sighString = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post("https://api.shop.example/vsp/spread/getMenus", getPromoteMenuParam,
                sighString,
                GetPromoteMenuResult.class
                , callBack);
    }
}
