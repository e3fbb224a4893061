/*
 * Handles a click in the activity popup. It dismisses the popup, then either opens the task's
 * detail page or starts sign-up, and logs the click with product and task fields.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class GoodsDetailGoodInfoHolderShowActivityDialog2(
    val popupWindow: PopupWindow,
    val taskInfo: GoodsDetailActivityInfo.TaskInfo,
    val holder: GoodsDetailActivityHolderV2
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()

        val jsonObject = JsonObject()
        // Both goodsDetailModel reads use !!, so the holder must already have a model bound when
        // this popup is clicked, or the click throws.
        jsonObject.addProperty("productid",holder.goodsDetailModel!!.goodsId)
        jsonObject.addProperty("ad_code", "1u3bhc2i")
        jsonObject.addProperty("task_id",taskInfo.taskId)
        jsonObject.addProperty("task_no",taskInfo.taskNo)
        jsonObject.addProperty("task_type",taskInfo.taskType)
        jsonObject.addProperty("task_num",holder.goodsDetailModel!!.taskInfoList.size)
        // A status of 1 opens the detail page and logs result "2". Any other status calls doSignUp
        // and logs result "1".
        if (taskInfo.status == 1) {
            holder.openDetailPage(taskInfo)
            jsonObject.addProperty("result","2")
        } else {
            holder.doSignUp(taskInfo)
            jsonObject.addProperty("result","1")
        }
        jsonObject.addProperty("enroll",taskInfo.status)

        EventTracker.logActivityWithParam("active_weixiangke_detail_activity_layer_click", jsonObject.toString())

    }

}
