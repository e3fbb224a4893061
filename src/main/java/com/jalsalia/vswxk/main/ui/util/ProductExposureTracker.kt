/*
 * Collects data for product cards visible in a RecyclerView and reports it as one analytics event.
 * trackListExpose calls trackVisibleItems with a fixed event name. trackVisibleItems walks the
 * visible adapter positions and keeps only product holders whose view is on screen and whose data
 * is a goods list item. It appends each field of such an item to its own list, in the same order
 * for every list. Each list is then joined with commas into a JSON property, so the n-th entry of
 * every property belongs to the same product. Any exception is logged, and then no event is sent.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Rect
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData
import coupon.CouponSourceMapper

object ProductExposureTracker {
    
    /**
     * 上报商品列表可见区域的商品数据
     * @param recyclerView 商品列表 RecyclerView
     * @param adCode 广告代码
     */
    fun trackListExpose(recyclerView: RecyclerView, adCode: String?) {
        trackVisibleItems(recyclerView, adCode, "active_weixiangke_list_item_expose")
    }
    
    /**
     * 上报商品列表可见区域的商品数据
     * @param recyclerView 商品列表 RecyclerView
     * @param adCode 广告代码
     * @param cpName 上报事件名称
     */
    fun trackVisibleItems(recyclerView: RecyclerView, adCode: String?, cpName: String) {
        try {
            val firstVisibleItem = ViewUtils.getRvFirstVisibleItem(recyclerView)
            // A first position of -1 is treated as no visible items, so nothing is reported.
            if (firstVisibleItem == -1) {
                return
            }
            
            val lastVisibleItem = ViewUtils.getRvLastVisibleItem(recyclerView)
            // Skips a range that is reversed or wider than the attached child count. For example,
            // first 3 and last 20 with 10 children gives 17 > 10, so it is skipped.
            if (lastVisibleItem < firstVisibleItem || (lastVisibleItem - firstVisibleItem) > recyclerView.childCount) {
                return
            }
            
            val goodslist = ArrayList<String>()
            val sellingPoint = ArrayList<String>()
            val vipPriceList = ArrayList<String>()
            val commissionList = ArrayList<String>()
            val commissionRatioList = ArrayList<String>()
            val praiseTypeList = ArrayList<String>()
            val typeList = ArrayList<String>()
            val tagList = ArrayList<String>()
            val lijinList = ArrayList<String>()
            
            // The range is inclusive. findViewHolderForAdapterPosition can return null or a holder
            // of another type, and the is-check drops both.
            for (i in firstVisibleItem..lastVisibleItem) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (viewHolder is VipProductItemHolder) {
                    val data = viewHolder.wrapItemData?.data
                    val itemView = viewHolder.itemView

                    // 判断view是否可见
                    if (itemView.getGlobalVisibleRect(Rect()) && data is GoodsListQueryEntity.GoodsListItemVo) {
                        goodslist.add(data.targetId)
                        sellingPoint.add(if (ViewUtils.hasCreativeInfo(data.creativeInfo)) "1" else "0")
                        vipPriceList.add(data.vipPrice)
                        commissionList.add(data.commission)
                        commissionRatioList.add(data.commissionRatio)
                        praiseTypeList.add(data.praiseType)
                        typeList.add(data.governmentSubsidiesCP)
                        tagList.add(data.superdisTag)
                        lijinList.add(CouponSourceMapper.mapCouponSource(data.giftCouponSource))
                    }
                }
            }
            
            // No event is sent when no visible product qualified.
            if (goodslist.isNotEmpty()) {
                val params = JsonObject().apply {
                    // adCode may be null, and addProperty then stores a JSON null.
                    addProperty("ad_code", adCode)
                    addProperty("goodslist", TextUtils.join(",", goodslist))
                    addProperty("selling_point", TextUtils.join(",", sellingPoint))
                    addProperty("vip_price", TextUtils.join(",", vipPriceList))
                    addProperty("commission", TextUtils.join(",", commissionList))
                    addProperty("commission_ratio", TextUtils.join(",", commissionRatioList))
                    addProperty("praise_type", TextUtils.join(",", praiseTypeList))
                    addProperty("type", TextUtils.join(",", typeList))
                    addProperty("tag", TextUtils.join(",", tagList))
                    addProperty("lijin", TextUtils.join(",", lijinList))
                }
                
                EventTracker.logActivityWithParam(cpName, params.toString())
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }
}
