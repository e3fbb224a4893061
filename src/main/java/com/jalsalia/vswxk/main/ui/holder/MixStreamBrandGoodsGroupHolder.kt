/*
 * Shows a brand goods group in the mixed feed through a RowItemView, which creates the item view
 * and binds the goods list, and reports exposure and per-view clicks. The holder's view comes from
 * goodsGroupView.createView() at construction. The init block and onCreateView only run initView
 * on it, which also clears the stored data. onBindView records the zero-based position and the
 * item, then hands the goods list, position, view and this holder to bindData. onClick jumps
 * through ItemClickJumper, then resolves the tapped goods' targetId and a click code, and logs one
 * of two events through reportClickCp.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.gson.GsonHolder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.item.view.RowItemView
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.utils.ItemClickJumper

class MixStreamBrandGoodsGroupHolder(context: Context, private val goodsGroupView:
                                     RowItemView<MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems>
) : AbsMixStreamViewHolder<MixStreamBrandGoodsGroupItem>(context, goodsGroupView.createView()), View.OnClickListener{

    companion object {
        val scale = DensityUtils.getWidthRatio(351)
    }

    /**
     * Zero-based adapter position, sent as a string ads_id in both click and expose events.
     */
    private var pos = 0
    private var data: MixStreamBrandGoodsGroupItem? = null

    init{
        initView(itemView)
    }


    // Click area code for the report; null for the name and label
    private fun clickValue(viewId: Int): Int? {
        // Example: the cart image or cart text gives 3, the get button gives 2 and any other view
        // gives 1.
        return when (viewId) {
            R.id.item_item_name, R.id.item_label -> null
            R.id.item_cart_img, R.id.item_cart_txt -> 3
            R.id.item_getbtn -> 2
            else -> 1
        }
    }


    private fun getTargetId(v: View): String? {
        // Each goods view carries its list index as a tag; a view without an Int tag, or a group
        // with no list, yields no target id.
        val index = v.getTag(R.id.item_index) as? Int
        if (index != null) {
            var item: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems? = data?.gceLaunchGoodsListItems
            // The index picks the goods entry in the group's list, and its targetId is reported as
            // goodsId.
            val children = item?.list?.get(index)
            if (children != null) {
                return children.targetId
            }
        }
        return null
    }


    private fun reportClickCp(active: String, goodsId: String? = null, from: Int?, click: Int?, brandId: String? = null, cardType: Int) {
        try {
            var item: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems? = data?.gceLaunchGoodsListItems
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", adCode)
            jsonObject.addProperty("ads_id", pos.toString())
            // A missing group code or rule id is sent as an empty string rather than left out.
            jsonObject.addProperty("group_code", item?.goodsListId ?: "")
            jsonObject.addProperty("rule_id", data?.__ruleId ?: "")
            jsonObject.addProperty("ui_style", AppGlobalConfig.getChannelType())
            // Optional fields are added only when present, so a null goodsId, from, click or
            // brandId leaves that key out; an empty goodsId is left out too.
            if (!goodsId.isNullOrEmpty())
                jsonObject.addProperty("goodsId", goodsId)
            if (from != null)
                jsonObject.addProperty("from", from)
            if (click != null)
                jsonObject.addProperty("click", click)
            if (brandId != null)
                jsonObject.addProperty("brand_id", brandId)
            jsonObject.addProperty("card_style", cardType)
            if (data?.extData != null)
                jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
            EventTracker.logActivityWithParam(active, jsonObject.toString())
        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "reportClickCp", e)
        }
    }


    override fun doExpose() {
        var vo: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems? = data?.gceLaunchGoodsListItems
        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        json.addProperty("ads_id", pos.toString())
        json.addProperty("group_code", vo?.goodsListId ?: "")
        json.addProperty("rule_id", data?.__ruleId ?: "")
        if (data?.extData != null)
            json.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))

        // brand_id falls back to an empty string and card_style to 0 when the group is missing.
        json.addProperty("brand_id", data?.gceLaunchGoodsListItems?.brandId?.toString() ?: "")
        json.addProperty("card_style", data?.gceLaunchGoodsListItems?.cardStyle ?: 0)
        json.addProperty("ui_style", AppGlobalConfig.getChannelType())

        EventTracker.logActivityWithParam("active_weixiangke_auto_brand_group_expose", json.toString())
    }



    override fun initView(view: View) {
        // Clears the stored item; it stays null until the next onBindView.
        data = null
        goodsGroupView.initView(view)
    }

    override fun onClick(v: View) {
        // Navigation happens before reporting and receives the tapped view together with the whole
        // group.
        ItemClickJumper.jumpFromView(context, v, data?.gceLaunchGoodsListItems)
        val graphId = getTargetId(v)

        val click = clickValue(v.id)
        var from: Int? = null
        val name: String
        // Name and label taps log the highlight event with from = 1 and a null click code; every
        // other view logs the goods click event with no from.
        if (v.id == R.id.item_item_name || v.id == R.id.item_label) {
            from = 1
            name = "active_weixiangke_brand_label_highlight_click"
        } else name = "active_weixiangke_auto_brand_goods_click"

        val brandId = data?.gceLaunchGoodsListItems?.brandId?.toString()
        reportClickCp(name, graphId, from, click, brandId, data?.gceLaunchGoodsListItems?.cardStyle?:0)
    }



    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        // No inflation happens here: the view already exists from the constructor, and initView
        // resets data.
        initView(itemView)
        return itemView
    }

    override fun onBindView(data: MixStreamBrandGoodsGroupItem, position: Int, view: View) {
        this.pos = position
        this.data = data
        // This holder is passed to bindData as the View.OnClickListener it implements.
        goodsGroupView.bindData(data.gceLaunchGoodsListItems, position, view, this)


    }
}
