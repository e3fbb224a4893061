/*
 * Adapts the common goods-list presenter to recommended goods. It replaces the loader, the
 * tracking event names and the request parameters, while the base class drives paging and display.
 * On restore it refreshes GoodsIdManager's recommend list, and each request carries that manager's
 * recommended goods ids.
 */
package app.wallet;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter;
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RecommendGoodsListPresenter extends CommonGoodsListFragmentPresenter {
    public RecommendGoodsListPresenter(CommonGoodsListFragmentPresenter.GoodsListView view) {
        super(view);
    }

    @Override
    public void restoreArguments(Bundle savedInstanceState) {
        GoodsIdManager.INSTANCE.refreshRecommendGoodsList();
    }

    @Override
    public void requestListData(boolean isRefresh, boolean isFirstLoad, String pageCp, Function0<Unit> loadMore) {
        // The loadMore argument is ignored. The base class instead receives a lambda that fetches
        // suggested goods with this call's refresh, page and first-load values.
        super.requestListData(isRefresh, isFirstLoad, pageCp, () -> loadRecommend(isRefresh, pageCp, isFirstLoad));
    }

    private Unit loadRecommend(boolean isRefresh, final String pageCp, boolean isFirstLoad) {
        MainManager.getPromoteSuggestGoods(buildRequestParam(isRefresh, pageCp), createCallback(isRefresh, isFirstLoad));
        // The Function0 result is null; the work is done by the asynchronous request.
        return null;
    }

    @Override
    public void trackExpose(RecyclerView recyclerView, String pageCp, String tabId) {
        // The pageCp argument is replaced by the fixed suggestion expose event name.
        super.trackExpose(recyclerView, "active_weixiangke_suggestion_expose", tabId);
    }

    @Override
    public void trackItemClick(GoodsListQueryEntity.GoodsListItemVo goodsListItemVo, int position, String tabId) {
        // The tabId argument is ignored, and the base class receives the fixed click event name as
        // its third argument.
        super.trackItemClick(goodsListItemVo, position, "active_weixiangke_suggestion_goods_click");
    }

    @Override
    public CommonPageGoodsListModel.Param buildRequestParam(boolean isRefresh, String pageCp) {
        CommonPageGoodsListModel.Param param = super.buildRequestParam(isRefresh, pageCp);
        param.setMixFlowRealTimeIds(GoodsIdManager.INSTANCE.getRecommendGoodsIdParam());
        return param;
    }
}
