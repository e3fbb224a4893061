/*
 * Checks whether a calendar activity item has a venue link or a goods link, and opens that link
 * through UrlRouterManager. Null or blank links are never routed. A goods link may first get a
 * topShowGoodsId query parameter.
 */
package com.jalsalia.vswxk.marketingcalendar

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem

/**
 * 营销日历会场 / 商品通用跳转。
 */
object MarketingCalendarNavigator {

    fun hasVenueLink(item: MarketingActivityItem): Boolean = !TextUtils.isEmpty(item.actLink)

    fun hasGoodsLink(item: MarketingActivityItem): Boolean = !TextUtils.isEmpty(item.goodsDestUrl)

    fun openVenue(context: Context, item: MarketingActivityItem) {
        item.actLink?.takeIf { it.isNotBlank() }?.let { url ->
            UrlRouterManager.getInstance().startRoute(context, url)
        }
    }

    fun openGoods(context: Context, item: MarketingActivityItem, topShowGoodsId: Long? = null) {
        // A missing or blank goods URL ends the call without routing.
        val baseUrl = item.goodsDestUrl?.takeIf { it.isNotBlank() } ?: return
        val targetUrl = appendTopShowGoodsId(baseUrl, topShowGoodsId)
        UrlRouterManager.getInstance().startRoute(context, targetUrl)
    }

    private fun appendTopShowGoodsId(url: String, topShowGoodsId: Long?): String {
        // A null, zero or negative id leaves the URL as it is, with no parameter added.
        if (topShowGoodsId == null || topShowGoodsId <= 0L) return url
        return try {
            val uri = Uri.parse(url)
            // The id is added as a query parameter after any parameters the URL already has.
            uri.buildUpon()
                .appendQueryParameter("topShowGoodsId", topShowGoodsId.toString())
                .build()
                .toString()
        } catch (e: Exception) {
            // If parsing or building the URI throws, the original URL is routed instead.
            url
        }
    }
}
