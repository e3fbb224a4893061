/*
 * Handles a product tap in the mixed-stream goods holder by logging an analytics event. The event
 * carries the item's target id, ad code and tid, plus a tab value chosen from the scene the
 * adapter passed in.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import com.google.gson.JsonObject
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolderNew
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView

class GoodsItemHolder(context: Context, productView: IProductItemView, private val scene: String?) :
    MixStreamGoodsViewHolderNew(context, productView) {

    override fun onClickProductAction(position: Int, adInfo: GoodsListQueryEntity.GoodsListItemVo?) {
        val map = JsonObject()
        map.addProperty("productid", adInfo?.targetId)
        map.addProperty("ad_code", adInfo?.adCode)
        map.addProperty("mr", adInfo?.__tid)
        map.addProperty("sr", "0")
        // Only the exact scene "14" gives tab "1"; any other value, null included, gives tab "2".
        if (scene == "14") {
            map.addProperty("tab", "1")
        } else {
            map.addProperty("tab", "2")
        }
        CpTracker.logEventWithParams("active_weixiangke_detail_xstj", map)
    }
}
