/*
 * Singleton facade that forwards share and product-list requests to ProductApi, with results going
 * to the caller's BaseApiCallback. Most methods first pass their parameter object through
 * RequestUtils.fillUserParams and send the object that call returns. requestBatchShare and
 * requestShareInfo, and therefore requestShareInfoByLink, send their parameters unchanged.
 * Convenience methods build a SearchCategoryParam, SearchNavigateNodeParam or ShareInfoParam from
 * plain arguments before delegating.
 */
package share;

import com.synerel.sdk.api.BaseApiCallback;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.request.BatchShareParam;
import com.jalsalia.vswxk.main.model.request.FirstGoodsCatRankParam;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.main.model.request.SearchCategoryParam;
import com.jalsalia.vswxk.main.model.request.SearchNavigateNodeParam;
import com.jalsalia.vswxk.main.model.request.ShareInfoParam;
import vip.api.product.ProductApi;

/**
 * 分享列表
 */
public class ShareApiService {


    /**
     * Created eagerly when the class loads. The private constructor means getInstance is the only
     * way to reach it.
     */
    private static final ShareApiService INSTANCE = new ShareApiService();

    private ShareApiService() {
    }

    public static ShareApiService getInstance() {
        return INSTANCE;
    }

    public void requestBatchShare(BatchShareParam param, BaseApiCallback callback) {
        ProductApi.getInstance().requestBatchShareInfo(param, callback);
    }

    public void requestSearchCategory(String id, BaseApiCallback callback) {
        SearchCategoryParam param = new SearchCategoryParam();
        param.categoryId = id;
        // The variable is reassigned from the return value, so whatever fillUserParams returns is
        // the object that gets sent. categoryId is set beforehand so it is part of what gets
        // filled.
        param = RequestUtils.fillUserParams(param);
        ProductApi.getInstance().requestCategoryTree(param, callback);
    }

    public void requestSearchNavigate(BaseApiCallback callback) {
        SearchNavigateNodeParam searchNavigateNodeParam = new SearchNavigateNodeParam();
        searchNavigateNodeParam = RequestUtils.fillUserParams(searchNavigateNodeParam);
        ProductApi.getInstance().requestNavigates(searchNavigateNodeParam, callback);
    }

    public void requestFirstGoodsCatRank(FirstGoodsCatRankParam firstGoodsCatRankParam, BaseApiCallback callback) {
        firstGoodsCatRankParam = RequestUtils.fillUserParams(firstGoodsCatRankParam);
        // Called statically on ProductApi, unlike the other requests, which go through
        // ProductApi.getInstance().
        ProductApi.requestFirstGoodsCatRank(firstGoodsCatRankParam, callback);
    }

    /**
     * isFindGoods is passed straight through to ProductApi.requestProductList. The unpaged variant
     * below uses requestProductListV3 and has no such flag.
     */
    public void requestProductListPaged(ProductListBaseParam productListBaseParam, BaseApiCallback callback, boolean isFindGoods) {
        productListBaseParam = RequestUtils.fillUserParams(productListBaseParam);
        ProductApi.getInstance().requestProductList(productListBaseParam, callback, isFindGoods);
    }

    public void requestProductList(ProductListBaseParam productListBaseParam, BaseApiCallback callback) {
        productListBaseParam = RequestUtils.fillUserParams(productListBaseParam);
        ProductApi.getInstance().requestProductListV3(productListBaseParam, callback);
    }

    public void requestShareInfo(ShareInfoParam shareInfoParam, BaseApiCallback callback) {
        ProductApi.getInstance().requestShareInfo(shareInfoParam, callback);
    }

    /**
     * shareAppKey is stored as schemeCode. The parameter is not filled with user params, because
     * requestShareInfo sends it as built.
     */
    public void requestShareInfoByLink(String landUrl, String productId, String adcode, String shareAppKey, BaseApiCallback callback) {
        ShareInfoParam param = new ShareInfoParam();
        param.landUrl = landUrl;
        param.productId = productId;
        param.adCode = adcode;
        param.schemeCode = shareAppKey;
        requestShareInfo(param, callback);
    }
}
