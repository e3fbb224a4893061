/*
 * Logs a tracking event through VipLogger each time the chart it is attached to is single-tapped,
 * tagged with the ad code and product id given at construction. Every other gesture callback is
 * empty, so double taps, long presses, flings, scaling and dragging log nothing.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.google.gson.JsonObject
import com.synerel.sdk.logger.VipLogger

class ChartTouchTrackListener(private val adCode:String?,private val productId:String?) : OnChartGestureListener {


    override fun onChartDoubleTapped(event: MotionEvent?) {}

    /**
     * A new JsonObject is built for each tap, and null ids are passed to addProperty as they are.
     */
    override fun onChartSingleTapped(event: MotionEvent?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        jsonObject.addProperty("product_id", productId)
        VipLogger.track("active_weixiangke_commission_history_performance_trajectory_click",jsonObject)
    }

    override fun onChartLongPressed(event: MotionEvent?) {}

    override fun onChartGestureStart(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}

    override fun onChartFling(event: MotionEvent?, event1: MotionEvent?, velocityX: Float, velocityY: Float) {}

    override fun onChartScale(event: MotionEvent?, scaleX: Float, scaleY: Float) {}

    override fun onChartGestureEnd(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}

    override fun onChartTranslate(event: MotionEvent?, dX: Float, dY: Float) {}

}
