package api;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult;
import com.jalsalia.vswxk.productitem.model.SwitchRecommendParams;
import com.jalsalia.vswxk.productitem.model.request.ProductListParam;

/**
 * 推荐商品列表接口
 */
public abstract class ProductApi {

    private static final String GOODS_LIST_URL = "https://gateway.mall.example/vsp/route/goodslist";

    /**
     * 推荐场景商品列表
     */
    public static void requestList(ProductListParam requestParam, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap(GOODS_LIST_URL, requestParam, RequestUtils.getUserSecretMap(), GoodsListQueryResult.class, callback);
    }

    /**
     * 切换推荐场景的商品列表
     */
    public static void requestSwitchList(SwitchRecommendParams requestParam, BaseApiCallback callback) {
        ApiRequestUtil.getRequestWithMap(GOODS_LIST_URL, requestParam, RequestUtils.getUserSecretMap(), GoodsListQueryResult.class, callback);
    }
}
