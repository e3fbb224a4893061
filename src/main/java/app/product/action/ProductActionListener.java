/*
 * Defines the callbacks that a product list item uses to report to its host. Implementers must
 * supply only the common params and the plain product click. The QD-action click, the share click
 * and the search-session lookup have defaults that pass this listener on to the static methods of
 * ProductActionHelper.
 */
package app.product.action;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

/**
 * 用于与外部组件交互，主要以回调为主
 */
public interface ProductActionListener {
    default SearchIntentSession getSearchIntentHolder() {
        return ProductActionHelper.getSearchIntentHolder(this);
    }

    /**
     * 获取商品列表的一些公共参数：
     * - 页面名称：pageOrigin
     * - 页面跳转来源ID：originId
     */
    ProductItemCommonParams getCommonParams();

    void onClickProductAction(final int position, final GoodsListQueryEntity.GoodsListItemVo goods);
    default void onClickQDAction(final int position, final QDActionType actionType, final GoodsListQueryEntity.GoodsListItemVo goods) {
        ProductActionHelper.dispatchQDAction(this, position, actionType, goods);
    }
    /**
     * A share click defaults to the same helper path as a plain product action,
     * dispatchProductAction, with no share-specific handling.
     */
    default void onClickShareAction(final int position, final GoodsListQueryEntity.GoodsListItemVo goods) {
        ProductActionHelper.dispatchProductAction(this, position, goods);
    }
}
