/*
 * Best-seller block with a vertical product list on its own adapter type. Its listeners are
 * assigned as properties instead of through setters, but routing and logging match the horizontal
 * holder. It also swaps the shown title for the vertical title.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.R
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsGroupEntity
import com.jalsalia.vswxk.main.ui.adapt.SearchBestSellerProductOneRowTwoAdapter

class SearchBastSellerOneRowTwoHolder(parent: ViewGroup, inflater: LayoutInflater) : SearchBastSellerHolder(R.layout.item_search_best_seller_one_row_two, parent, inflater) {
    private val productAdapter =  SearchBestSellerProductOneRowTwoAdapter(itemView.context)
    override fun initProductPageRv(entity: GoodsGroupEntity, sr: String?, keyword: String?) {
        val productPageRv = getProductPageRv()
        // Vertical orientation. The adapter is reused across binds, and each bind replaces its
        // data with entity.list.
        productPageRv.layoutManager = LinearLayoutManager(productPageRv.context, RecyclerView.VERTICAL, false)
        productPageRv.adapter = productAdapter

        // 将适配器与Goods Model关联
        productAdapter.setAdCode(entity.adCode)
        productAdapter.setEntranceInfo(entity.goodsListTitle)
        productAdapter.setData(entity.list)
        // The lambdas capture this bind's entity, keyword and sr, so reassigning them on each bind
        // avoids stale values after recycling.
        productAdapter.itemClickListener = {
            jumpToProductDetail(it, entity.adCode)
            trigGoodsClickEvent(it, "active_weixiangke_search_saleslist_goods_click", entity.adCode, entity.goodsListTitle, keyword, sr)
        }
        productAdapter.secondClickListener = {
            jumpToShareProduct(it, entity.adCode)
            trigGoodsClickEvent(it, "active_weixiangke_search_saleslist_goods_share", entity.adCode, entity.goodsListTitle, keyword, sr)
        }
    }

    /**
     * 对垂直文案做兼容处理
     */
    override fun initTitle(entity: GoodsGroupEntity, sr: String?, keyword: String?) {
        super.initTitle(entity, sr, keyword)
        // This runs after super, so the show-all listener and the normalized goodsListTitle stay
        // in place. Only null falls back to the default, so an empty vertical title shows as
        // empty.
        getTitle().text = entity.goodsListVerticalTitle ?: "热销爆品"
    }
}
