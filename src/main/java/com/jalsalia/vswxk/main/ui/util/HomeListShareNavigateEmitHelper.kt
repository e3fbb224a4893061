/*
 * Handles the light event with code "wxk_home_group_product_share" by parsing its payload into a
 * HomeGroupData and opening the product share route. If the session is not remembered, it first
 * asks the hosting activity for login and opens the route from the login callback.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import app.cache2.LightEventDispatcher
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.JsonUtils
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.HomeGroupData
import response.payload.JsonPayload

abstract class HomeListShareNavigateEmitHelper(private val mContext: Context) :
    LightEventDispatcher.LightEventListener {

    override fun code(): String {
        return "wxk_home_group_product_share"
    }

    /**
     * Null data ends handling; parse errors are caught and printed.
     */
    override fun onEvent(event: JsonPayload) {
        try {
            val data = event.data ?: return
            val itemInfo = JsonUtils.fromJson(data.toString(), HomeGroupData::class.java) as HomeGroupData
            shareWithLogin(itemInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareWithLogin(itemInfo: HomeGroupData) {
        if (SessionUtils.isRemembered()) {
            openShareRoute(itemInfo)
        } else {
            (mContext as BaseCommonActivity).requestLoginForCallback({
                openShareRoute(itemInfo)
            }, true)
        }
    }

    private fun openShareRoute(itemInfo: HomeGroupData) {
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_share"
        urlRouterParams.paramMap["productId"] = itemInfo.targetId
        urlRouterParams.paramMap["landUrl"] = itemInfo.detailUrlApp ?: ""
        // The entry id is always "0" and the goods price always empty, while the product id, land
        // URL, ad code and commission come from the item.
        urlRouterParams.paramMap["entryId"] = "0"
        urlRouterParams.paramMap["adCode"] = itemInfo.adCode
        urlRouterParams.paramMap["goodsPrice"] = ""
        urlRouterParams.paramMap["commission"] = itemInfo.commission
        UrlRouterManager.getInstance().startRoute(mContext, urlRouterParams, null, true)
    }
}
