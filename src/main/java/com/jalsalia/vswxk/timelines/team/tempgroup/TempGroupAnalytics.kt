/*
 * Sends tracking events for the temporary group screens. Each track method builds an org.json
 * JSONObject with team_no plus one or two action fields and passes it, under a fixed event name,
 * to EventTracker.logActivityWithParam. enterPickPage works differently: it attaches team_no to a
 * CpPage as a Gson JsonObject property, then enters that page. The object holds only a page-name
 * constant, so the methods share no state and need no call order.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import org.json.JSONObject

/**
 * 临时群埋点统一封装。
 */
object TempGroupAnalytics {
    /**
     * Page name for the pick page; only enterPickPage uses it.
     */
    private const val PAGE_PICK = "page_weixiangke_wxq_team_goods_pick"

    fun trackShareClick(teamNo: String, productId: String, adCode: String?) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            put("product_id", productId)
            // A null adCode is sent as an empty string, so ad_code is always present in the
            // payload.
            put("ad_code", adCode.orEmpty())
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_share_click", params)
    }

    fun trackGoodsTitleClick(teamNo: String, goodsId: String) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            put("goods_id", goodsId)
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_goods_title_click", params)
    }

    fun trackMsgGoWechatClick(teamNo: String, msgId: String?) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            // Same as ad_code above: a null msgId becomes an empty string rather than leaving
            // msg_id out.
            put("msg_id", msgId.orEmpty())
            // The msg_btn_click event has no per-button event name, so this fixed btn_type value
            // is what marks the click as the go_wechat button.
            put("btn_type", "go_wechat")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_msg_btn_click", params)
    }

    fun trackChatSend(teamNo: String, success: Boolean) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            // The Boolean is turned into a label: true sends "success", false sends "fail".
            put("result", if (success) "success" else "fail")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_chat_send", params)
    }

    // 进入捡货页，页面属性带 team_no
    fun enterPickPage(teamNo: String) {
        val cpPage = CpPage(PAGE_PICK)
        // team_no is set as a property on the same cpPage instance that is passed to CpPage.enter
        // below.
        CpPage.property(
            cpPage,
            JsonObject().apply { addProperty("team_no", teamNo) }
        )
        CpPage.enter(cpPage)
    }

    fun trackShareGoodsClick(teamNo: String, captain: Boolean) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            // The caller's flag becomes a role label: true gives "captain", false gives "member".
            put("role", if (captain) "captain" else "member")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_share_goods_click", params)
    }

    fun trackPickTabClick(teamNo: String, tabType: String) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            put("tab_type", tabType)
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_pick_tab_click", params)
    }

    fun trackPickGoodsClick(teamNo: String, goodsId: String, select: Boolean) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            put("goods_id", goodsId)
            // true records "select" and false records "unselect", so one event name covers both
            // toggle directions.
            put("action", if (select) "select" else "unselect")
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_pick_goods_click", params)
    }

    fun trackPickSendClick(teamNo: String, goodsCount: Int) {
        val params = JSONObject().apply {
            put("team_no", teamNo)
            // Unlike the other fields, goods_count is put as an Int, not a string.
            put("goods_count", goodsCount)
        }
        EventTracker.logActivityWithParam("active_weixiangke_wxq_team_pick_send_click", params)
    }

}
