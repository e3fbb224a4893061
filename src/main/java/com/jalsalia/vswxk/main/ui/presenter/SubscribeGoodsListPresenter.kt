/*
 * Subscribed-activity goods list presenter built on CommonGoodsListFragmentPresenter. It pages by
 * page number through its own lazily created params and sends the response to the base class's
 * callback. On each item click it first runs the base detail jump and then logs an event that
 * carries the stored origin id.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.os.Bundle
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.SubscribeGoodsListModel

class SubscribeGoodsListPresenter(mSubscribeGoodsListView: CommonGoodsListFragmentPresenter.GoodsListView) : CommonGoodsListFragmentPresenter(mSubscribeGoodsListView) {

    /**
     * The same params object lives as long as the presenter, so pageNo carries over between
     * requests until reset.
     */
    private val requestParams by lazy {
        SubscribeGoodsListModel.Params()
    }

    var originId: String? = null

    /**
     * Keeps the page origin for the item click log; the list itself is loaded by the landing
     * fragment this presenter is attached to.
     */
    fun requestData(originId: String?) {
        this.originId = originId
    }

    /**
     * The bundle is ignored, so nothing is restored from arguments.
     */
    override fun restoreArguments(bundle: Bundle?) {
    }

    override fun jumpToDetail(item: GoodsListQueryEntity.GoodsListItemVo, position: Int, goodsImageView: VipImageView?) {
        super.jumpToDetail(item, position, goodsImageView)

        val jsonParams = JsonObject().apply {
            // A null origin id is logged as an empty string, not omitted.
            addProperty("origin_id", originId ?: "")
            addProperty("product_id", item.targetId)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_message_product_subscribe_click",
            jsonParams.toString()
        )
    }

    override fun requestListData(isLoadMore: Boolean, isFilter: Boolean, contextId: String, block: () -> Unit) {
        // The lambda is handed to the base class, so the base decides whether and when it runs.
        // Once it runs, a load-more moves page 3 to 4, and any other load starts again at 1.
        super.requestListData(isLoadMore, isFilter, contextId) {
            // The page number is raised before the request, so it stays raised even if that
            // request fails.
            requestParams.pageNo = if (isLoadMore) requestParams.pageNo + 1 else 1
            MainManager.getSubscribedActGoods(
                requestParams,
                createCallback(isLoadMore, isFilter)
            )
        }
    }

    /**
     * After the base reset, paging starts again at page 1 with 10 items per page.
     */
    override fun reset() {
        super.reset()
        requestParams.pageNo = 1
        requestParams.pageSize = 10
    }
}
