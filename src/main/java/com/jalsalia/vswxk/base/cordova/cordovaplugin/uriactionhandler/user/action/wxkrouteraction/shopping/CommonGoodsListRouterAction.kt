/*
 * Handles a router action that opens the common goods-list landing page. It builds the native
 * intent, copies the router extras onto it, and then reads the router parameter map back from that
 * intent. String entries of the map become fields of one PageParam. That PageParam goes into a
 * list and is attached as the pageParam extra, together with a title. The router params are then
 * cleared, and the jump is handed to JumpIntentController with login not required.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter.PageParam

/**
 * 跳转通用商品列表落地页
 */
class CommonGoodsListRouterAction : ActionHandler {
    companion object {}

    override fun callAction(context: Context, intent: Intent): Any? {
        // The router extras are copied before the params are read, so the map used below comes
        // from nativeIntent, not from the incoming intent.
        var nativeIntent = MainController.getCommonGoodsListLandingIntent(context)
        UrlRouterIntents.copyRouterExtras(intent, nativeIntent)
        val urlRouterParams = UrlRouterIntents.getRouterParams(nativeIntent)

        // Each value is read with as? String, so a missing key or a non-string value leaves the
        // field null instead of throwing. Numeric fields are parsed with toLongOrNull or
        // toIntOrNull, so for example tagId "12a" becomes null.
        var param = PageParam().apply {
            adCode = urlRouterParams.paramMap["adCode"] as? String
            subTitle = urlRouterParams.paramMap["subTitle"] as? String
            topShowGoodsId = urlRouterParams.paramMap["topShowGoodsId"] as? String
            tagId = (urlRouterParams.paramMap["tagId"] as? String)?.toLongOrNull()
            tagGoodsType = urlRouterParams.paramMap["tagGoodsType"] as? String
            tid = urlRouterParams.paramMap["tid"] as? String
            goodsListId = urlRouterParams.paramMap["goodsListId"] as? String
            sortFieldName = urlRouterParams.paramMap["sortFieldName"] as? String
            sort = urlRouterParams.paramMap["sort"] as? String
            entranceInfo = urlRouterParams.paramMap["entranceInfo"] as? String
            // Only entry and tabPosition fall back to 0 when absent or unparsable (entry "abc"
            // gives null, then 0). The scene and rank fields stay null instead.
            entry = (urlRouterParams.paramMap["entry"] as? String)?.toIntOrNull() ?: 0
            tabName = urlRouterParams.paramMap["tabName"] as? String
            tabPosition = (urlRouterParams.paramMap["tabPosition"] as? String)?.toIntOrNull() ?: 0
            scene = (urlRouterParams.paramMap["scene"] as? String)?.toIntOrNull()
            goodsListTitle = urlRouterParams.paramMap["goodsListTitle"] as? String
            taskNo = urlRouterParams.paramMap["taskNo"] as? String
            rankRuleId = (urlRouterParams.paramMap["rankRuleId"] as? String)?.toLongOrNull()
            rankGoodsId = (urlRouterParams.paramMap["rankGoodsId"] as? String)?.toLongOrNull()
            rankRuleType = (urlRouterParams.paramMap["rankRuleType"] as? String)?.toIntOrNull()
            topShowGoodsIds = urlRouterParams.paramMap["topShowGoodsIds"] as? String
            brandId = urlRouterParams.paramMap["brandId"] as? String
        }
        // The page parameter is passed as an ArrayList holding a single element.
        var pageParams = arrayListOf<PageParam>()
        pageParams.add(param)
        nativeIntent.putExtra("pageParam", pageParams)
        // A missing or non-string title becomes "", so the extra is an empty string rather than
        // null.
        nativeIntent.putExtra("title",urlRouterParams.paramMap["title"] as? String ?: "")
        // The router params are removed only after every value needed has been copied out of them.
        UrlRouterIntents.removeRouterParamsAfterJump(nativeIntent)
        JumpIntentController.pageJumpActor(nativeIntent,context,false)
        return null
    }
}
