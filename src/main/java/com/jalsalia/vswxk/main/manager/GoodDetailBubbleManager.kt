/*
 * Shows a small timed bubble above a given view on a product detail screen, gated by the display
 * limits inherited from PopupLimitController. startWaitTimeDisplayBubble checks those limits and
 * whether a bubble is already visible, builds the popup, and ties its dismissal to the owner's
 * pause and destroy. A resumed-only coroutine then waits a configured number of seconds, shows the
 * bubble, logs an exposure event and closes it five seconds later. popupRef holds the current
 * popup weakly so dismissBubble and the duplicate check can reach it.
 */
package com.jalsalia.vswxk.main.manager

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.LogUtils
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.commons.utils.ConfigUtils
import com.jalsalia.vswxk.main.ui.manager.PopupLimitController
import res.Id
import res.Layout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

object GoodDetailBubbleManager : PopupLimitController() {

    private var popupRef: WeakReference<PopWinWithAnimationNormal>? = null

    fun dismissBubble() {
        // popupRef is cleared only when the popup was actually showing; otherwise the stale
        // reference stays.
        popupRef?.get()?.takeIf { it.isShowing }?.apply {
            dismiss()
            popupRef = null
        }
    }

    /**
     * Left empty because limits here are not split by ucode, matching isNeedDifferentUcode
     * returning false.
     */
    override fun hitLimitSwitch(ucode: String?) {
        // 商品详情页不按ucode区分
    }

    override val closeTimerKey: String
        get() = "key_good_detail_pop_close"

    override val closeDateKey: String
        get() = "key_good_detail_pop_close_date"

    override val isNeedDifferentUcode: Boolean
        get() = false

    /**
     * 开始倒计时并显示气泡
     */
    fun startWaitTimeDisplayBubble(
        lifecycleOwner: LifecycleOwner,
        adCode: String?,
        productId: String,
        view: View,
        clickListener: View.OnClickListener
    ) {
        if (!isCanShowDialog()) return

        // Returns early only when the earlier popup is still reachable and currently visible.
        if (popupRef != null && popupRef!!.get() != null && popupRef!!.get()!!.isShowing) {
            return
        }
        val popupWindow =
            PopWinWithAnimationNormal(BaseApplication.getAppContext(), { }, Layout.pop_good_detail_bubble)
        // 添加生命周期监听
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                }
            }
        })
        // 开始倒计时
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            // launchWhenResumed suspends this block while the owner is not resumed, so the wait
            // and the five-second display only advance while the screen is in front.
            try {
                popupWindow.setHeight(DisplayUtils.dp2px(46))
                popupWindow.setWidth(DisplayUtils.dp2px(119))
                popupWindow.isOutsideTouchable = false

                popupWindow.view.findViewById<View>(Id.iv_close).setOnClickListener {
                    // Only the close icon records a dismissal for the limit controller; a tap on
                    // the bubble body just closes it and forwards the tap to clickListener.
                    autoAddedRecordDismissTimes()
                    popupWindow.dismiss()
                }
                popupWindow.view.setOnClickListener {
                    popupWindow.dismiss()
                    clickListener.onClick(it)
                }

                val location = IntArray(2)
                // The position is read before the wait. With a height of 46dp and y = top minus
                // 45dp, the bubble sits just above the view's top edge, 9dp from the left.
                view.getLocationOnScreen(location)
                popupRef = WeakReference(popupWindow)
                // For example, a config of {"showFrequency":10} gives a 10000 ms wait.
                delay((getShowFrequency() * 1000).toLong()) // 倒计时时间
                // 显示气泡
                popupWindow.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    DisplayUtils.dp2px(9),
                    location[1] - DisplayUtils.dp2px(45)
                )
                val param = JsonObject()
                param.addProperty("ad_code", adCode)
                param.addProperty("product_id", productId)
                EventLogger.logEvent(
                    "active_weixiangke_detail_qd_tips_expose",
                    param.toString()
                )

                // The bubble closes after five seconds whether or not it was tapped.
                delay(5000L)

                popupWindow.dismiss()
            } catch (e: Exception) {
                LogUtils.exception(GoodDetailBubbleManager::class.java, e)
            }
        }
    }

    /**
     * 获取气泡展示前的等待秒数，默认15
     */
    private fun getShowFrequency(): Int {
        var result = 15
        val jsonString: String? =
            ConfigUtils.getInstance().getString("wxk_goodsdetail_qdtips_times")
        // Falls back to 15 seconds when the config is empty, is not valid JSON, or lacks
        // showFrequency.
        if (!TextUtils.isEmpty(jsonString)) {
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(jsonString)
            } catch (e: JSONException) {
                LogUtils.error(GoodDetailBubbleManager::class.java, e.message)
            }
            if (jsonObject != null && jsonObject.has("showFrequency")) {
                // optInt gives 0 for a non-numeric value, which means no wait at all.
                return jsonObject.optInt("showFrequency")
            }
        }
        return result
    }

    override val dynamicConfig: Pair<Int, Int>
        get() = Pair(1, 1)
}
