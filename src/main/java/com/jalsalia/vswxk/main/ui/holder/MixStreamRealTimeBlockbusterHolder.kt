/*
 * Shows a real-time best-seller block in the mixed stream by handing view creation and binding to
 * a BlockbusterItemView, which also receives this holder as its BlockbusterInfoProvider. The
 * holder keeps the bound item in data, which initView clears to null and onBindView sets. doExpose
 * and the rank_more click read that item to build tracking JSON with ad code, rule id, channel
 * type and optional ext_data. A rank_more click first routes to the rank list page with the
 * subtitle and entranceInfo, then logs its own event.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.gson.GsonHolder
import res.R
import blockbuster.BlockbusterInfoProvider
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.item.view.BlockbusterItemView
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

class MixStreamRealTimeBlockbusterHolder : AbsMixStreamViewHolder<MixStreamRealTimeBlockbusterItem>, View.OnClickListener,
        BlockbusterInfoProvider {
    private var data: MixStreamRealTimeBlockbusterItem? = null
    private val bestSellerProductView: BlockbusterItemView

    /**
     * The item view comes from bestSellerProductView.createView() before super runs, so itemView
     * is that view; the holder then registers itself with the view and initializes it.
     */
    constructor(context: Context, bestSellerProductView: BlockbusterItemView) : super(context, bestSellerProductView.createView()) {
        this.bestSellerProductView = bestSellerProductView
        bestSellerProductView.setMixStreamHolder(this)
        initView(this.itemView)
    }

    override fun doExpose() {
        val p = JsonObject()
        p.addProperty("ad_code", adCode)
        // With no bound item, rule_id falls back to an empty string, so the exposure payload
        // always carries the key.
        val rule_id = data?.let {
            it.__ruleId
        }?: ""
        p.addProperty("rule_id",  rule_id)
        p.addProperty("ui_style", AppGlobalConfig.getChannelType())
        data?.let {
            if (it.extData != null) {
                // extData is serialized with the shared Gson and parsed back, so ext_data nests as
                // a JSON element rather than a quoted string.
                p.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it.extData)))
            }
        }
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list", p.toString())
    }

    /**
     * These nullable getters give the BlockbusterItemView the holder's entrance info, ad code and
     * bound item.
     */
    override fun getEntranceInfoNullable(): String? {
        return entranceInfo
    }

    override fun getAdCodeNullable(): String? {
        return adCode
    }

    override fun getDataNullable(): MixStreamRealTimeBlockbusterItem? {
        return data
    }

    /**
     * Clearing data means a reused view holds no stale item until onBindView runs again.
     */
    override fun initView(view: View) {
        data = null
        bestSellerProductView.initView(view)
    }

    override fun onClick(v: View) {
        // Only the rank_more view is handled here; clicks from any other view do nothing.
        if (v.id == R.id.rank_more) {
            // destDesc is null if any link in the chain is missing, and it is still put into the
            // route parameters.
            var destDesc: String? = data?.rankGoodsListItems?._subTitle?.destDesc
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://main/rank_list_page"
            params.paramMap.put("subTitle", destDesc)
            params.paramMap.put("entranceInfo", entranceInfo)
            UrlRouterManager.getInstance().startRoute(context, params)
            val cpData = JsonObject()
            cpData.addProperty("ad_code", adCode)
            cpData.addProperty("ads_id", "0")
            // Unlike doExpose there is no empty-string fallback, so with no bound item Gson writes
            // rule_id as JSON null.
            cpData.addProperty("rule_id",  data?.__ruleId)
            cpData.addProperty("ui_style", AppGlobalConfig.getChannelType())
            data?.let {
                if (it.extData != null) {
                    cpData.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it.extData)))
                }
            }
            EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_all", cpData.toString())
        }
    }

    /**
     * No inflation happens here: the itemView built in the constructor is re-initialized and
     * returned.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        initView(this.itemView)
        return this.itemView
    }

    override fun onBindView(data: MixStreamRealTimeBlockbusterItem, position: Int, view: View) {
        this.data = data
        bestSellerProductView.bindData(data, position, view, this)
    }

    companion object {
        const val PAGE_PRODUCT_COUNT = 3
        const val loopScrollEnabled = true;
    }
}
