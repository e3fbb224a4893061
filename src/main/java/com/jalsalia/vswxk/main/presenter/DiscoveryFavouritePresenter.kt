/*
 * Loads the user's favourite goods as a paged list on top of the shared goods-list presenter, and
 * sends exposure and click tracking under fixed event names. On load-more, requestListData moves
 * its own params to the next page, sets a timestamp in seconds and asks MainManager for the data,
 * with a callback from createCallback. reset sets the page back to 1.
 */
package com.jalsalia.vswxk.main.presenter

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.api.SignedParams
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryFavouriteModel
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter

class DiscoveryFavouritePresenter (landingView: CommonGoodsListFragmentPresenter.GoodsListView) : CommonGoodsListFragmentPresenter(landingView)
{
    /**
     * Kept for the presenter's lifetime, so pageNo carries over between requests until reset runs.
     */
    private val params by lazy { DiscoveryFavouriteModel.Params () }

    /**
     * Ignores the given event name and extra string and always uses the collection exposure event.
     */
    override fun trackExpose(rv: RecyclerView, eventName: String?, s: String?)
    {
        exposeCollectionGoods (rv)
    }

    fun exposeCollectionGoods (rv: RecyclerView)
    {
        super.trackExpose (rv, "active_weixiangke_collection_goods_list_goods_expose", "")
    }

    override fun restoreArguments(bundle: Bundle?)
    {
        // A null bundle leaves adCode as it was.
        bundle?.let {
            adCode = it.getString ("adCode")
        }
    }

    override fun requestListData(isLoadMore: Boolean, isFilter: Boolean, contextId: String, block: () -> Unit)
    {
        super.requestListData(isLoadMore, isFilter, contextId) {
            if (isLoadMore)
            {
                params.pageNo++
            }

            // Whole seconds from SignedParams' elapsed milliseconds, e.g. 12345678 ms becomes
            // 12345.
            params.timestamp = SignedParams.getElapsedMillis() / 1000

            MainManager.getUserFavouriteGoods (params, createCallback(isLoadMore, isFilter))
        }
    }

    override fun reset()
    {
        super.reset()
        // Runs after the parent reset, so the next request starts again at page 1.
        params.pageNo = 1
    }

    override fun trackItemClick(entity: GoodsListQueryEntity.GoodsListItemVo, i: Int, s: String?)
    {
        super.trackItemClick(entity, i, "active_weixiangke_collection_goods_list_click")
    }
}
