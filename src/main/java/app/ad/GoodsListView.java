/*
 * Callback contract for a goods-list screen: a loader hands it product pages, header labels and
 * recommended words, and reports failures by code or as a network error.
 */
package app.ad;

import android.view.View;

import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;

import java.util.List;

public interface GoodsListView {
    View getRootView();

    void onFailedRequest(int code);

    void onGetHeaderImageLabelsResult(GoodsListHeadInfo info);

    void onGetRecommendsWords(List list);

    void onIntentRefreshFailed(int code);

    void onIntentRefreshSuccess(ProductListEntityV2 productListEntityV2, int index);

    void onNetworkErrorRequest();

    void onRequestProductListDataSuccess(ProductListEntityV2 productListEntityV2, boolean isAppend);

    void showContent();
}
