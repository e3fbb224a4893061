/*
 * Fills a goods detail page's SKU section from a list of sale entries: a row of clickable colour
 * tiles and a row of sizes. The current goods is the entry whose goodsId equals
 * goodsDetailModel.goodsId. That entry is drawn as selected, its prop is stored in
 * selectedSkuName, and its propSizeList supplies the size row through getSizeList. Tapping any
 * other colour tile posts a RefreshGoodDetailEvent with that entry's goodsId and logs a click,
 * while showing the colour row logs an exposure. adCode and searchSessionId are read when those
 * events are logged, so set them before the calls that log.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.gson.EventBusUtils
import app.image.FrescoHelper
import res.ColorIds
import res.LayoutIds
import res.ViewIds
import events.RefreshGoodDetailEvent
import com.google.gson.JsonObject
import com.synerel.sdk.customui.widget.XFlowLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel

class GoodsDetailSkuInfoHolder(
    val mContext: Context,
    private val itemView: View,
    private val goodsDetailModel: GoodsDetailModel
) {
    var adCode: String? = null
    var searchSessionId: String? = null
    /**
     * Only written when an entry matches the current goods; if none matches, it keeps whatever
     * value it had before.
     */
    var selectedSkuName: String? = null

    @SuppressLint("SetTextI18n")
    fun refreshSkuInfo(skuSaleList: List<GoodsDetailModel.SkuSaleInfo>?) {
        // A null or empty list returns before touching any view, so whatever an earlier call drew
        // stays on screen.
        if (skuSaleList.isNullOrEmpty()) {
            return
        }
        // Both row titles come from the first entry alone; later entries' titles are ignored.
        val propName = skuSaleList.getOrNull(0)?.propName
        val propSizeName = skuSaleList.getOrNull(0)?.propSizeName

        // colour
        val tvColorName = itemView.findViewById<TextView>(ViewIds.tv_colour_name)
        if (!propName.isNullOrEmpty()) {
            tvColorName.text = propName
            tvColorName.visibility = View.VISIBLE
            val colorFlowLayout: XFlowLayout? = itemView.findViewById(ViewIds.colorFlowLayout)
            colorFlowLayout?.let { flowLayout ->
                flowLayout.visibility = View.VISIBLE
                // Clearing first keeps repeated calls from stacking duplicate tiles.
                flowLayout.removeAllViews()
                // Three tiles share the screen width less 36 dp. For example, a 1080 px screen at
                // 3x density gives 36 dp = 108 px, so (1080 − 108) / 3 = 324 px.
                val width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(36f)) / 3
                skuSaleList.forEach {
                    val colorItemView = LayoutInflater.from(mContext)
                        .inflate(LayoutIds.layout_goods_detail_sku_color_item, flowLayout, false)
                    // The minimum width is applied only when the inflated root is a LinearLayout;
                    // any other root keeps its own size.
                    if (colorItemView is LinearLayout) {
                        colorItemView.minimumWidth = width
                    }
                    val ivAvatar: VipImageView = colorItemView.findViewById(ViewIds.iv_avatar)
                    val tvName: TextView = colorItemView.findViewById(ViewIds.tv_colour_name)
                    // An entry without an image hides the avatar, so the tile shows only its name.
                    if (it.propImage != null && it.propImage.isNotEmpty()) {
                        ivAvatar.visibility = View.VISIBLE
                        FrescoHelper.urlRequest(it.propImage)
                            .defaultConfig()
                            .resizeTo(ivAvatar)
                            .build()
                            .into(ivAvatar)
                    } else {
                        ivAvatar.visibility = View.GONE
                    }
                    tvName.text = it.prop
                    // TextUtils.equals also counts two null ids as equal, which would mark that
                    // tile as selected.
                    if (TextUtils.equals(goodsDetailModel.goodsId, it.goodsId)) {
                        tvName.isSelected = true
                        tvName.paint.isFakeBoldText = true
                        colorItemView.isSelected = true
                        selectedSkuName = it.prop
                    } else {
                        tvName.isSelected = false
                        tvName.paint.isFakeBoldText = false
                        colorItemView.isSelected = false
                    }
                    // The lambda captures this entry, and it reads adCode and searchSessionId when
                    // the tap happens, not when the tile is built.
                    colorItemView.setOnClickListener { view ->
                        if (TextUtils.equals(goodsDetailModel.goodsId, it.goodsId)) return@setOnClickListener
                        // Only a tile for a different goods gets this far; the tap on the current
                        // one returned above.
                        val shareParam = RefreshGoodDetailEvent(it.goodsId)
                        EventBusUtils.post(shareParam)
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("productid", goodsDetailModel.goodsId)
                        jsonObject.addProperty("ad_code", adCode)
                        // productid carries the goods shown now, and colour carries the goodsId of
                        // the tile that was tapped.
                        jsonObject.addProperty("colour", it.goodsId)
                        // sessionId is left out entirely when it is null or empty, rather than
                        // sent blank.
                        if (!searchSessionId.isNullOrEmpty()) {
                            jsonObject.addProperty("sessionId", searchSessionId)
                        }
                        EventTracker.logActivityWithParam(
                            "active_weixiangke_detail_colour_click",
                            jsonObject.toString()
                        )
                    }
                    flowLayout.addView(colorItemView)
                }
            }
            // This exposure is logged once per call whenever a colour title exists, even if
            // colorFlowLayout is absent.
            val jsonObject = JsonObject()
            jsonObject.addProperty("productid", goodsDetailModel.goodsId)
            jsonObject.addProperty("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_detail_colour", jsonObject.toString())
        } else {
            // Only the title is hidden here; the colour flow layout's visibility is left as it
            // was.
            tvColorName.visibility = View.GONE
        }

        // size
        val tvSizeName = itemView.findViewById<TextView?>(ViewIds.tv_size_name)
        // The size title view is optional in the layout, so it is looked up as nullable.
        if (tvSizeName != null) {
            if (!propSizeName.isNullOrEmpty()) {
                tvSizeName.text = propSizeName
                tvSizeName.visibility = View.VISIBLE
            } else {
                tvSizeName.visibility = View.GONE
            }
        }
        // Sizes come only from the entry matching the current goods. If none matches, the row is
        // still made visible but stays empty.
        val sizeList = getSizeList(skuSaleList)
        val sizeFlowLayout: XFlowLayout? = itemView.findViewById(ViewIds.sizeFlowLayout)
        sizeFlowLayout?.let { flowLayout ->
            flowLayout.visibility = View.VISIBLE
            flowLayout.removeAllViews()
            sizeList.forEachIndexed { index, it ->
                val sizeItemView = LayoutInflater.from(mContext)
                    .inflate(LayoutIds.goods_detail_sku_size_item, flowLayout, false) as TextView
                sizeItemView.text = it.propSize
                // Sizes with stock above zero use the dark colour; all others are greyed.
                if (NumberUtils.parseInt(it.leftNum) > 0) {
                    sizeItemView.setTextColor(ContextCompat.getColor(mContext, ColorIds.color_222222))
                } else {
                    sizeItemView.setTextColor(ContextCompat.getColor(mContext, ColorIds.color_c0c0c0))
                }
                // Each size fills the row's height and keeps 6 dp of space after it.
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.MATCH_PARENT
                )
                layoutParams.marginEnd = ScreenUtils.dpToPx(6f)
                flowLayout.addView(sizeItemView, layoutParams)
                // separator between size entries, not after the last one
                if (index < sizeList.size - 1) {
                    // The separator is added without its own layout params, so the flow layout's
                    // defaults apply.
                    val delimeter = TextView(mContext)
                    delimeter.text = "|"
                    delimeter.setTextColor(ContextCompat.getColor(mContext, ColorIds.color_e2e2e2))
                    flowLayout.addView(delimeter)
                }
            }
        }
    }

    /**
     * Returns the propSizeList of the first entry whose goodsId matches the current goods, or an
     * empty list when no entry matches.
     */
    private fun getSizeList(saleInfoList: List<GoodsDetailModel.SkuSaleInfo>): List<GoodsDetailModel.PropSize> {
        saleInfoList.forEach {
            if (TextUtils.equals(goodsDetailModel.goodsId, it.goodsId)) {
                return it.propSizeList
            }
        }
        return emptyList()
    }
}
