/*
 * Singleton that GETs the share data for one product, signs each request with the user secret map
 * read from the session at call time, and parses the answer as ShareInfoResult.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.model.reponse.ShareInfoResult;
import com.jalsalia.vswxk.main.model.request.ShareCreateParam;

/**
 * 获取商品分享数据
 */

public class ShareCreateManager {

    private static final ShareCreateManager mManager = new ShareCreateManager();

    public static ShareCreateManager getInstance() {
        return mManager;
    }

    public void queryGoodsShareInfo(ShareCreateParam shareCreateParam, VipAPICallback callback) {
        AQueryCallbackUtil.get("https://api.shop.example/vsp/goods/queryGoodsShareInfo", shareCreateParam,
                SessionNormalManager.getUserSercret(), ShareInfoResult.class,
                callback);
    }
}
