/*
 * A click handler in the sign-up-success popup. It dismisses the popup, opens the task's detail
 * page and logs the click with value "1". The success-popup handlers share one event name, so the
 * click value is what separates them.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class GoodsDetailGoodInfoHolderShowSignUpSuccessDialog3 (
        val popupWindow: PopupWindow,
        val holder: GoodsDetailActivityHolderV2,
        val taskInfo: GoodsDetailActivityInfo.TaskInfo,
        val jsonObject: JsonObject
    ) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.openDetailPage(taskInfo)
        // The logged string is taken after this key is set, so the event always carries "1".
        jsonObject.addProperty("click", "1")
        EventTracker.logActivityWithParam("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
