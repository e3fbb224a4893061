/*
 * Lists goods items through a shared product holder and logs tap and share events. Items live in
 * one mutable list: setData replaces it and appendData extends it, and both do a full rebind.
 * Every holder gets a listener that reads vipListData and mAdCode when an event fires, so setting
 * them after holders exist still changes later logs and params. Click and share events are logged
 * only while vipListData is set. Share and QD actions are also passed to ProductActionHelper.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.AdpQDListDetail
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.productitem.ItemSourceType
import com.jalsalia.vswxk.productitem.QDActionType
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.promotion.search.SearchIntentSession
import app.product.action.ProductActionHelper
import app.product.action.ProductActionListener

class QDDetailAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by the click and share callbacks. While it is null, nothing is logged.
     */
    var vipListData: QDVipListData? = null
    var adDetail: AdpQDListDetail? = null
    private val context: Context
    private val items: MutableList<GoodsListQueryEntity.GoodsListItemVo>
    /**
     * Copied into fresh common params on each getCommonParams call, so a change reaches holders
     * that already exist.
     */
    var mAdCode: String = ""

    init {
        context = mContext
        items = ArrayList()
    }

    /**
     * Returns the live mutable list, not a copy. Changing it without a notify call leaves the view
     * out of sync.
     */
    fun getData() = items

    fun appendData(list: List<GoodsListQueryEntity.GoodsListItemVo>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * With the as? cast, a holder of any other type is skipped and left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? VipProductItemHolder)?.bindGoodsItem(position, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ProductActionHelper receives this listener object as `this`, not the adapter. The
        // arguments 1, null and ItemSourceType.QD are passed through unchanged.
        return VipProductItemHolder.createWithSource(context, parent, object : ProductActionListener {
            override fun onClickProductAction(position: Int, itemVo: GoodsListQueryEntity.GoodsListItemVo?) {
                // The payload holds qd_type and dest_url from vipListData and product_id from the
                // item. product_id is null when itemVo is null.
                vipListData?.let {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("qd_type", it.type)
                    jsonObject.addProperty("dest_url", it.destUrl)
                    jsonObject.addProperty("product_id", itemVo?.targetId)
                    EventTracker.logActivityWithParam("active_weixiangke_qd_recommend_detail_click", jsonObject.toString())
                }
            }

            // The share action is dispatched first, and it runs whether or not vipListData is set.
            override fun onClickShareAction(position: Int, itemVo: GoodsListQueryEntity.GoodsListItemVo?) {
                ProductActionHelper.dispatchProductAction(this, position, itemVo)
                vipListData?.let {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("qd_type", it.type)
                    jsonObject.addProperty("dest_url", it.destUrl)
                    jsonObject.addProperty("product_id", itemVo?.targetId)
                    EventTracker.logActivityWithParam("active_weixiangke_qd_recommend_detail_share_goods", jsonObject.toString())
                }
            }

            override fun onClickQDAction(position: Int, type: QDActionType, goodsInfoVo: GoodsListQueryEntity.GoodsListItemVo?) {
                ProductActionHelper.dispatchQDAction(this, position, type, goodsInfoVo)
            }

            override fun getCommonParams(): ProductItemCommonParams {
                // A new params object is built on each call, with only adCode filled in.
                val params = ProductItemCommonParams()
                params.adCode = mAdCode
                return params
            }

            override fun getSearchIntentHolder(): SearchIntentSession {
                return ProductActionHelper.getSearchIntentHolder(this)
            }
        }, 1, null, ItemSourceType.QD)
    }

    /**
     * The list is cleared before copying in the new one. So setData(getData()) empties the list
     * first, adds nothing back, and leaves the adapter empty.
     */
    fun setData(list: List<GoodsListQueryEntity.GoodsListItemVo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
