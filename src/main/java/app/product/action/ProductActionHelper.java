/*
 * Holds the static methods that the default methods of ProductActionListener forward to, passing
 * the listener itself with the click position and goods item.
 */
package app.product.action;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

public abstract class ProductActionHelper {

    public static void dispatchQDAction(final ProductActionListener listener, final int position,
                                                     final QDActionType actionType, final GoodsListQueryEntity.GoodsListItemVo goods) {
    }

    public static void dispatchProductAction(final ProductActionListener listener, final int position,
                                                      final GoodsListQueryEntity.GoodsListItemVo goods) {
    }

    /**
     * Returns null for every listener, so the default getSearchIntentHolder yields null unless an
     * implementer overrides it, and callers must handle that.
     */
    public static SearchIntentSession getSearchIntentHolder(final ProductActionListener listener) {
        return null;
    }
}
