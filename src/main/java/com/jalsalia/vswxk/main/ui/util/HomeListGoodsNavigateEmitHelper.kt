/*
 * Listens for the light event with code "wxk_home_group_go_goodsDetail". It turns the event's JSON
 * payload into a HomeGroupData and routes to the product detail page with a MainJumpEntity built
 * from it.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import app.cache2.LightEventDispatcher
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.main.model.entity.HomeGroupData
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import response.payload.JsonPayload

abstract class HomeListGoodsNavigateEmitHelper(private val mContext: Context) :
    LightEventDispatcher.LightEventListener {

    override fun code(): String {
        return "wxk_home_group_go_goodsDetail"
    }

    override fun onEvent(event: JsonPayload) {
        try {
            // An event without data is ignored.
            val data = event.data ?: return
            // Parsing goes through the payload's string form; any failure in parsing or routing is
            // caught and only printed, so the event is dropped.
            val itemInfo = JsonUtils.fromJson(data.toString(), HomeGroupData::class.java) as HomeGroupData
            val navBean = MainJumpEntity().apply {
                adCode = itemInfo.adCode
                destUrlType = 2
                // A missing detail URL becomes an empty string.
                destUrl = itemInfo.detailUrlApp ?: ""
                productId = itemInfo.targetId
            }

            val urlRouterParams = UrlRouterParams()
            urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail"
            urlRouterParams.paramMap["jump_params"] = navBean
            UrlRouterManager.getInstance().startRoute(mContext, urlRouterParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
