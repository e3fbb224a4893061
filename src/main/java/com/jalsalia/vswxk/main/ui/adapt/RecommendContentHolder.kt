/*
 * Turns a product tap in a mixed-stream goods row into an analytics event carrying the item's
 * target id and ad code.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolderNew
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView

class RecommendContentHolder(context: Context, productView: IProductItemView) :
    MixStreamGoodsViewHolderNew(context, productView) {
    /**
     * A null vo still sends the event, with both properties written as JSON null by Gson's
     * addProperty.
     */
    override fun onClickProductAction(position: Int, vo: GoodsListQueryEntity.GoodsListItemVo?) {
        val params = JsonObject()
        params.addProperty("productid", vo?.targetId)
        params.addProperty("ad_code", vo?.adCode)
        EventLogger.sendEvent("active_weixiangke_detail_wktj", params)
    }
}
