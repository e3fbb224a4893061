/*
 * Builds and sends analytics events for goods lists, goods detail and "look" outfit cards, each
 * trig method packing a JsonObject and passing it to EventTracker.logActivityWithParam under a
 * fixed event name. The helpers multiSource, cardType, lookId and combineCount derive the shared
 * look fields, so every event describes a look the same way. The two share events keep the last
 * key and time in this singleton and drop repeats inside an 800 ms window. isVisibleAtLeast
 * measures how much of a view is on screen.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.LookDressDetailVo
import com.jalsalia.vswxk.main.model.entity.LookDressVo
import com.jalsalia.vswxk.main.ui.view.MicroLookDressView

object MicroGoodsDetailAnalytics {
    private const val CLICK_DEBOUNCE_MS = 800L
    const val MULTI_NONE = "none"
    const val MULTI_VCCP = "vccp_look"
    const val MULTI_FEED = "feed_look"
    const val ACTION_SWIPE_LEFT = "swipe_left"
    const val ACTION_SWIPE_RIGHT = "swipe_right"

    /**
     * State for the look share debounce, shared by every caller of this object; the key starts
     * null, so the first share always passes.
     */
    private var lastLookShareKey: String? = null
    private var lastLookShareAt = 0L
    /**
     * Same debounce state, kept separately for combine item shares so the two events never
     * suppress each other.
     */
    private var lastCombineItemShareKey: String? = null
    private var lastCombineItemShareAt = 0L

    // Same key reported again within the debounce window is treated as a duplicate.
    private fun shouldSkipDuplicate(prevKey: String?, prevAt: Long, key: String): Boolean {
        // uptimeMillis is monotonic, so clock changes cannot reopen the window. Example: sent at
        // 10,000, same key at 10,500 gives 500 < 800 and is skipped; at 10,800 it is sent.
        return prevKey == key && SystemClock.uptimeMillis() - prevAt < CLICK_DEBOUNCE_MS
    }

    /**
     * Reports "none" unless MicroLookDressView says the look is visible, then maps lookType 1 and
     * 2. It never returns null, so it can be joined into list events.
     */
    fun multiSource(goods: GoodsDetailModel?): String {
        if (!MicroLookDressView.isLookDressVisible(goods)) {
            return MULTI_NONE
        }
        return when (goods?.lookDress?.lookType) {
            1 -> MULTI_VCCP
            2 -> MULTI_FEED
            else -> MULTI_NONE
        }
    }

    /**
     * Returns null for any other lookType, and every look event returns early on null, so looks of
     * unknown type send nothing.
     */
    fun cardType(look: LookDressVo?): String? {
        return when (look?.lookType) {
            1 -> MULTI_VCCP
            2 -> MULTI_FEED
            else -> null
        }
    }

    /**
     * Only type 1 looks report a real ID; type 2 looks, null and empty IDs all give "-".
     */
    fun lookId(look: LookDressVo?): String {
        if (look?.lookType == 1) {
            return look.lookId?.takeIf { it.isNotEmpty() } ?: "-"
        }
        return "-"
    }

    /**
     * Prefers the server total when positive, else the caller's count: totalNum 0 or null with
     * validSize 3 gives 3.
     */
    fun combineCount(look: LookDressVo?, validSize: Int): Int {
        return look?.totalNum?.takeIf { it > 0 } ?: validSize
    }

    /**
     * A null, hidden or unmeasured view counts as not visible before any geometry is read.
     */
    fun isVisibleAtLeast(view: View?, ratio: Float = 0.5f): Boolean {
        if (view == null || view.visibility != View.VISIBLE || view.width <= 0 || view.height <= 0) {
            return false
        }
        val rect = Rect()
        // getGlobalVisibleRect returns false when the view is fully clipped off screen.
        if (!view.getGlobalVisibleRect(rect)) {
            return false
        }
        // Areas are multiplied as Long so large views cannot overflow Int.
        val visibleArea = rect.width().toLong() * rect.height().toLong()
        val totalArea = view.width.toLong() * view.height.toLong()
        if (totalArea <= 0L) {
            return false
        }
        // Compares in hundredths to stay in integers. A 200x100 view showing 200x50 at ratio 0.5:
        // 10,000*100 >= 20,000*50, so true. Ratios are cut to hundredths, so 0.555 acts as 0.55.
        return visibleArea * 100L >= totalArea * (ratio * 100).toLong()
    }

    fun trigListItemClick(goods: GoodsDetailModel, adCode: String?) {
        val param = JsonObject().apply {
            addProperty("product_id", goods.goodsId ?: "")
            addProperty("ad_code", adCode ?: "")
            addProperty("multi_source", multiSource(goods))
            addProperty("category_1st", goods.cat1stId ?: "")
            addProperty("category_2st", goods.cat2ndId ?: "")
            addProperty("category_3st", goods.cat3rdId ?: "")
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_list_item_click", param)
    }

    fun trigGoodsExpose(
        adCode: String?,
        goodsList: List<GoodsDetailModel>,
        cat1: List<String>,
        cat2: List<String>,
        cat3: List<String>,
    ) {
        // An empty page sends no event.
        if (goodsList.isEmpty()) return
        val param = JsonObject().apply {
            addProperty("ad_code", adCode ?: "")
            // product_id and multi_source are joined from the same list in the same order, so
            // their entries line up; a null goodsId leaves an empty slot, as in "a,,c". The
            // category lists are joined as given.
            addProperty("product_id", goodsList.joinToString(",") { it.goodsId ?: "" })
            addProperty("multi_source", goodsList.joinToString(",") { multiSource(it) })
            addProperty("category_1st", cat1.joinToString(","))
            addProperty("category_2st", cat2.joinToString(","))
            addProperty("category_3st", cat3.joinToString(","))
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_goods_list_goods_expose", param)
    }

    fun trigDetailShare(goods: GoodsDetailModel, adCode: String?) {
        val param = JsonObject().apply {
            addProperty("product_id", goods.goodsId ?: "")
            addProperty("ad_code", adCode ?: "")
            addProperty("multi_source", multiSource(goods))
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_detail_share", param)
    }

    fun trigLookShareClick(productId: String?, look: LookDressVo, validCount: Int) {
        val type = cardType(look) ?: return
        // A type 2 look always has lookId "-", so two type 2 looks on the same product share this
        // key.
        val key = "${productId ?: ""}_${lookId(look)}_$type"
        if (shouldSkipDuplicate(lastLookShareKey, lastLookShareAt, key)) {
            return
        }
        // The time is stored only when an event is sent, so the window runs from the last sent
        // share.
        lastLookShareKey = key
        lastLookShareAt = SystemClock.uptimeMillis()
        // Strips both the half-width and full-width yen signs and trims: "¥ 12.50" becomes
        // "12.50"; null becomes "".
        val commission = look.commission
            ?.replace("¥", "")
            ?.replace("￥", "")
            ?.trim()
            .orEmpty()
        val param = JsonObject().apply {
            addProperty("product_id", productId ?: "")
            addProperty("card_type", type)
            addProperty("look_id", lookId(look))
            addProperty("total_commission", commission)
            addProperty("combine_count", combineCount(look, validCount))
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_look_share_click", param)
    }

    fun trigCombineExpose(productId: String?, look: LookDressVo, validCount: Int) {
        val type = cardType(look) ?: return
        val param = JsonObject().apply {
            addProperty("product_id", productId ?: "")
            addProperty("card_type", type)
            addProperty("look_id", lookId(look))
            addProperty("combine_count", combineCount(look, validCount))
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_combine_expose", param)
    }

    fun trigCombineSwipe(productId: String?, look: LookDressVo, action: String) {
        val type = cardType(look) ?: return
        val param = JsonObject().apply {
            addProperty("product_id", productId ?: "")
            addProperty("card_type", type)
            addProperty("action", action)
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_combine_swipe", param)
    }

    fun trigCombineItemExpose(
        productId: String?,
        look: LookDressVo,
        exposedIds: List<String>,
        position: Int,
    ) {
        // The empty check comes before cardType, so an empty exposure sends nothing for any look
        // type.
        if (exposedIds.isEmpty()) return
        val cardType = cardType(look) ?: return
        val param = JsonObject().apply {
            addProperty("product_id", productId ?: "")
            addProperty("combine_product_ids", exposedIds.joinToString(","))
            addProperty("card_type", cardType)
            addProperty("look_id", lookId(look))
            addProperty("position", position)
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_combine_item_expose", param)
    }

    fun trigGallerySwipe(
        productId: String?,
        adCode: String?,
        action: String,
        currentIndex: Int,
        totalCount: Int,
    ) {
        // Unlike the look events, this needs no look and is always sent.
        val param = JsonObject().apply {
            addProperty("product_id", productId ?: "")
            addProperty("ad_code", adCode ?: "")
            addProperty("action", action)
            addProperty("current_index", currentIndex)
            addProperty("total_count", totalCount)
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_gallery_swipe", param)
    }

    fun trigCombineItemClick(
        clickedGoodsId: String?,
        targetProductId: String?,
        look: LookDressVo,
        position: Int,
    ) {
        val type = cardType(look) ?: return
        val param = JsonObject().apply {
            // product_id carries the clicked goods ID, with the target in its own field.
            addProperty("product_id", clickedGoodsId ?: "")
            addProperty("target_product_id", targetProductId ?: "")
            addProperty("card_type", type)
            addProperty("look_id", lookId(look))
            addProperty("position", position)
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_combine_item_click", param)
    }

    fun trigCombineItemShare(
        clickedGoodsId: String?,
        targetProductId: String?,
        look: LookDressVo,
        detail: LookDressDetailVo,
        position: Int,
    ) {
        val type = cardType(look) ?: return
        // The key includes position but not card type, so the same item at another position is a
        // new share.
        val key = "${clickedGoodsId ?: ""}_${targetProductId ?: ""}_${lookId(look)}_$position"
        if (shouldSkipDuplicate(lastCombineItemShareKey, lastCombineItemShareAt, key)) {
            return
        }
        lastCombineItemShareKey = key
        lastCombineItemShareAt = SystemClock.uptimeMillis()
        // Commission comes from the clicked detail item, not from the look total used by the look
        // share event.
        val commission = detail.commission
            ?.replace("¥", "")
            ?.replace("￥", "")
            ?.trim()
            .orEmpty()
        val param = JsonObject().apply {
            addProperty("product_id", clickedGoodsId ?: "")
            addProperty("target_product_id", targetProductId ?: "")
            addProperty("card_type", type)
            addProperty("look_id", lookId(look))
            addProperty("position", position)
            addProperty("commission", commission)
        }
        EventTracker.logActivityWithParam("active_weixiangke_mini_feed_combine_item_share", param)
    }
}
