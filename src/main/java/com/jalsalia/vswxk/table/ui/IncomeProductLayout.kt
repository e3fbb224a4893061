/*
 * Holds product groups handed in through initData and tracks visibility changes reported through
 * onVisibleChange. Each time the view turns visible after being hidden, it sends a goods-exposure
 * event listing the ids and ad codes of the first group's goods. A separate one-time event fires
 * on the first visibility callback and fires again after resetOperationEvent.
 */
package com.jalsalia.vswxk.table.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.utils.VisibleChangeListener

class IncomeProductLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), VisibleChangeListener {
    private var data: ArrayList<IncomeProductGroup>? = null
    /**
     * The last visibility state that was handled. It starts as false, so the first visible
     * callback after data arrives sends an exposure.
     */
    private var hasExposed: Boolean = false
    private var hasSendOperationEvent = false

    private fun sendGoodsExposeCpEvent() {
        val incomeProductGroups = data ?: return
        if (incomeProductGroups.isEmpty()) return
        val goodsAdCodes = ArrayList<String>()
        val goodsIds = ArrayList<String>()
        // Only the first group is reported. Two goods with ids a and b give product_id "a,b", and
        // ad_code lists their codes in the same order.
        val goodsList: List<GoodsListQueryEntity.GoodsListItemVo> = incomeProductGroups[0].goodsList
        for (goodsListItemVo in goodsList) {
            goodsIds.add(goodsListItemVo.targetId)
            goodsAdCodes.add(goodsListItemVo.adCode)
        }
        val params = JsonObject()
        params.addProperty("product_id", TextUtils.join(",", goodsIds))
        params.addProperty("ad_code", TextUtils.join(",", goodsAdCodes))
        EventTracker.logActivityWithParam("active_weixiangke_income_weeklist_goods_expose", params.toString())
    }

    fun initData(data: ArrayList<IncomeProductGroup>) {
        this.data = data
    }


    override fun onVisibleChange(isVisible: Boolean) {
        // This runs before the data check, so the event fires even when no data has been set yet.
        if (!hasSendOperationEvent) {
            EventTracker.logActivity("active_weixiangke_page_appropriate_moment")
            hasSendOperationEvent = true
        }
        if (data == null) {
            return
        }
        // Repeated callbacks with the same state are ignored; visible, hidden, visible sends two
        // exposures.
        if (hasExposed == isVisible) {
            return
        }

        hasExposed = isVisible
        if (hasExposed) {
            sendGoodsExposeCpEvent()
        }
    }

    /**
     * Lets the next visibility callback send the moment event again.
     */
    fun resetOperationEvent() {
        hasSendOperationEvent = false
    }

}
