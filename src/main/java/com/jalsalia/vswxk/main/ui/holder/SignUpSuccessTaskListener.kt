/*
 * Dismisses the success popup, opens the holder's detail page for the captured task, and logs a
 * popup click with value "1". The success listeners share one event name and differ only in this
 * click value and in what they ask of the holder.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class SignUpSuccessTaskListener(
    private val popupWindow: PopupWindow,
    private val holder: GoodsDetailActivityHolderV2,
    private val taskInfo: GoodsDetailActivityInfo.TaskInfo,
    private val jsonObject: JsonObject
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.openDetailPage(taskInfo)
        jsonObject.addProperty("click", "1")
        // The JSON is serialized after the click property is set, so the logged string includes
        // it.
        EventLogger.logEvent("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
