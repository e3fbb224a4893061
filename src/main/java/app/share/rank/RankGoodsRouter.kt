/*
 * Handles a ranked-goods row click. It opens the rank list page and sends two tracking events, one
 * for the item click and one for viewing the whole list. Both events use the same ad code
 * fallback, rule id, channel type as ui_style and optional ext_data. Only the click event includes
 * the product id.
 */
package app.share.rank

import android.content.Context
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * 排行榜商品列表路由导航
 * 负责跳转到排行榜列表页和埋点上报
 */
object RankGoodsRouter {

    /**
     * 跳转到排行榜列表页
     */
    private fun openRankList(context: Context, good: GoodsListQueryEntity.GoodsListItemVo, entranceInfo: String?, subTitle: String?) {
        val params = UrlRouterParams()
        // The route is fixed and the clicked good is not passed to the page. Only the subtitle and
        // entrance info are added, each one only when it is non-null.
        params.pageUrl = "wxkrouter://main/rank_list_page"
        subTitle?.let { params.paramMap["subTitle"] = it }
        entranceInfo?.let { params.paramMap["entranceInfo"] = it }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * 上报榜单查看全部埋点
     */
    private fun trackListAll(good: GoodsListQueryEntity.GoodsListItemVo, adCode: String?, ruleId: String?, extData: String?) {
        val param = JsonObject()
        // A null or empty adCode falls back to the good's own ad code.
        param.addProperty("ad_code", if (TextUtils.isEmpty(adCode)) good.adCode else adCode)
        param.addProperty("ads_id", "1")
        param.addProperty("rule_id", ruleId)
        param.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (!TextUtils.isEmpty(extData)) {
            // extData must be valid JSON text here. JsonParser.parseString throws on malformed
            // input, and nothing in this method catches it.
            param.add("ext_data", JsonParser.parseString(extData))
        }
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_all", param.toString())
    }

    /**
     * 上报商品点击埋点
     */
    private fun trackItemClick(good: GoodsListQueryEntity.GoodsListItemVo, adCode: String?, ruleId: String?, extData: String?) {
        val map = JsonObject()
        map.addProperty("ad_code", if (TextUtils.isEmpty(adCode)) good.adCode else adCode)
        // Only the click event includes the product id, which comes from targetId.
        map.addProperty("product_id", good.targetId)
        map.addProperty("rule_id", ruleId)
        map.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (!TextUtils.isEmpty(extData)) {
            map.add("ext_data", JsonParser.parseString(extData))
        }
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_click", map.toString())
    }

    /**
     * 埋点 + 跳转排行榜（对外统一入口）
     *
     * @param adCode      广告码
     * @param firstRuleId 规则ID
     * @param extData     扩展数据
     * @param entranceInfo 入口信息
     * @param subTitle    副标题描述
     */
    fun trackAndRoute(good: GoodsListQueryEntity.GoodsListItemVo, context: Context, adCode: String?, firstRuleId: String?,
               extData: String?, entranceInfo: String?, subTitle: String?) {
        // Navigation starts before either event is logged, so an exception while tracking does not
        // stop the page from opening. The item-click event is sent before the list-all event.
        openRankList(context, good, entranceInfo, subTitle)
        trackItemClick(good, adCode, firstRuleId, extData)
        trackListAll(good, adCode, firstRuleId, extData)
    }
}
