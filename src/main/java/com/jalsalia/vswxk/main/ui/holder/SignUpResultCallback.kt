/*
 * Turns the result of a sign-up request for one task into a dialog on the holder. Only a non-null
 * entity with a non-empty taskId counts as success; every other case shows the failure dialog with
 * a numeric code.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.text.TextUtils
import app.gson.EventBusUtils
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfoTask
import events.RefreshGoodsDetailActivityEvent

internal class SignUpResultCallback(
    private val holder: GoodsDetailActivityHolderV2,
    private val taskInfo: GoodsDetailActivityInfo.TaskInfo
) : Function2<GoodsDetailActivityInfoTask.Entity?, VipAPIStatus?, Unit> {
    override fun invoke(entity: GoodsDetailActivityInfoTask.Entity?, error: VipAPIStatus?) {
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.taskId)) {
                holder.showSignUpSuccessDialog(taskInfo)
                // Posted only on success, after the success dialog has been requested.
                EventBusUtils.post(RefreshGoodsDetailActivityEvent())
            } else {
                if (entity.notQualifiedReason != null) {
                    val reason = entity.notQualifiedReason!!
                    // The reason is converted to the Int code that the failure dialog takes.
                    val code = reason.toInt()
                    holder.showSignUpFailedDialog(taskInfo, code)
                } else {
                    // -999: no specific failure reason
                    holder.showSignUpFailedDialog(taskInfo, -999)
                }
            }
        } else {
            // A null entity gets the same -999 code; the error status is never read.
            holder.showSignUpFailedDialog(taskInfo, -999)
        }
    }

}
