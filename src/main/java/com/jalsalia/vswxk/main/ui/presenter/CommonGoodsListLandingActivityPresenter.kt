/*
 * Turns a landing screen's Intent into a list of page parameters and reports entry to that page to
 * an analytics logger. parseIntent fills pageParams, which has a private setter, and
 * trackPageEnter then reads its first entry. parseIntent should run first. Afterwards the list
 * holds at least one entry, and before it any missing values are logged as empty strings.
 */
package com.jalsalia.vswxk.main.ui.presenter

import android.content.Intent
import com.google.gson.JsonObject
import com.synerel.sdk.logger.CpPage
import java.io.Serializable

class CommonGoodsListLandingActivityPresenter {

    var pageParams: MutableList<PageParam>? = null
        private set

    fun parseIntent(intent: Intent) {
        val extra = intent.getSerializableExtra("pageParam")
        // Only take the extra over when it is a mutable list; otherwise keep the current value
        if (extra == null || extra is MutableList<*>) {
            // A null extra clears pageParams here, and the check below then rebuilds it.
            pageParams = extra as MutableList<PageParam>?
        }
        // Fallback for a missing or empty list: one PageParam is built from separate extras. A
        // missing tagId or entry becomes 0, and missing strings stay null.
        if (pageParams == null || pageParams!!.isEmpty()) {
            pageParams = ArrayList()
            val p = PageParam()
            p.goodsListId = intent.getStringExtra("goodsListId")
            p.topShowGoodsId = intent.getStringExtra("topShowGoodsId")
            p.sortFieldName = intent.getStringExtra("sortFieldName")
            p.sort = intent.getStringExtra("sort")
            p.tagId = intent.getLongExtra("tagId", 0)
            p.tagGoodsType = intent.getStringExtra("tagGoodsType")
            p.adCode = intent.getStringExtra("adCode")
            p.entry = intent.getIntExtra("entry", 0)
            p.entranceInfo = intent.getStringExtra("entranceInfo")
            (pageParams as ArrayList<PageParam>).add(p)
        }
    }

    /**
     * Serializable so that a list of these can travel as the "pageParam" extra that parseIntent
     * reads.
     */
    class PageParam : Serializable {
        var tid: String? = null
        var rankGoodsId: Long? = null
        var adCode: String? = null
        var tagId: Long? = null
        var tagGoodsType: String? = null
        var sortFieldName: String? = null
        var sort: String? = null
        var topShowGoodsId: String? = null
        var topShowGoodsIds: String? = null
        var goodsListId: String? = null
        var goodsListTitle: String? = null
        var tabPosition: Int = 0
        var tabName: String? = null
        var title: String? = null
        var subTitle: String? = null
        var taskNo: String? = null
        var brandId: String? = null
        var entry: Int = 0
        var entranceInfo: String? = null
        var rankRuleType: Int? = null
        var rankRuleId: Long? = null
        var scene: Int? = null
    }

    fun trackPageEnter() {
        val cp = CpPage("page_weixiangke_package")
        val property = JsonObject()
        // Only the first entry is reported, with a null list or field sent as "".
        property.addProperty("ad_code", pageParams?.get(0)?.adCode?:"")
        property.addProperty("entrance_info", pageParams?.get(0)?.entranceInfo?:"")
        CpPage.property(cp, property.toString())
        CpPage.enter(cp)
    }

    companion object
}
