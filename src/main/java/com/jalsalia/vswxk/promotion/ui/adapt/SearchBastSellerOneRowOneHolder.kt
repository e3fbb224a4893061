/*
 * Best-seller block that shows the goods in one horizontal row. Tapping an item opens its detail
 * page and the adapter's second action opens sharing, each followed by a click event carrying its
 * own event name.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.R
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsGroupEntity
import com.jalsalia.vswxk.main.ui.adapt.SearchBestSellerProductAdapter

class SearchBastSellerOneRowOneHolder(parent: ViewGroup, inflater: LayoutInflater) : SearchBastSellerHolder(R.layout.item_search_best_seller_one_row_one, parent, inflater) {
    /**
     * Created once per holder and reused, and each bind resets the layout manager, adapter and
     * data.
     */
    private val productAdapter =  SearchBestSellerProductAdapter(itemView.context)

    override fun initProductPageRv(entity: GoodsGroupEntity, sr: String?, keyword: String?) {
        val productPageRv = getProductPageRv()
        productPageRv.layoutManager = LinearLayoutManager(productPageRv.context, RecyclerView.HORIZONTAL, false)
        productPageRv.adapter = productAdapter

        // 将适配器与Goods Model关联
        productAdapter.setAdCode(entity.adCode)
        productAdapter.setEntranceInfo(entity.goodsListTitle)
        productAdapter.setData(entity.list)
        // Both listeners capture this bind's entity, keyword and sr, and setting them again on
        // every bind keeps them matched to the shown group.
        productAdapter.setItemClickListener {
            jumpToProductDetail(it, entity.adCode)
            trigGoodsClickEvent(it, "active_weixiangke_search_saleslist_goods_click", entity.adCode, entity.goodsListTitle, keyword, sr)
        }
        productAdapter.setSecondClickListener {
            jumpToShareProduct(it, entity.adCode)
            trigGoodsClickEvent(it, "active_weixiangke_search_saleslist_goods_share", entity.adCode, entity.goodsListTitle, keyword, sr)
        }
    }
}
