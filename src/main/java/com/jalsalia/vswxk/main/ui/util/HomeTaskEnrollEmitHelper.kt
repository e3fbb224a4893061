/*
 * Handles the home task-enrol event by enrolling the task named in the payload. On success it
 * enables sharing and follows an optional jump link. onEvent checks bizCode, then a main-thread
 * coroutine shows a progress dialog and awaits TaskEnrollRepository.enrollTask. It dismisses the
 * dialog in each result branch before reacting.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.text.TextUtils
import app.cache2.LightEventDispatcher
import app.netresult.BizResult
import app.share.model.ShareOptions
import app.gson.EventBusUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.model.requestandresponse.HomeTaskEnroll
import com.jalsalia.vswxk.main.ui.repository.TaskEnrollRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import response.payload.JsonPayload
import org.json.JSONObject

abstract class HomeTaskEnrollEmitHelper(private val mContext: Context) : LightEventDispatcher.LightEventListener {

    override fun code(): String {
        return "wxk_home_task_enroll"
    }

    override fun onEvent(event: JsonPayload) {
        try {
            val data: JSONObject = event.data ?: return
            val bizCode = data.optString("bizCode")
            // optString returns an empty string for a missing key, so an absent or empty bizCode
            // stops here before any dialog or request.
            if (TextUtils.isEmpty(bizCode)) {
                return
            }
            val jumpUrl = data.optString("jumpUrl")
            // MainScope runs on the main dispatcher, so the dialog, toasts and routing below all
            // happen on the main thread.
            MainScope().launch {
                ProgressDialogHelper.showDialog(mContext)
                val result = TaskEnrollRepository.enrollTask(bizCode)
                when(result) {
                    is BizResult.SuccessResult -> {
                        ProgressDialogHelper.dismissDialog()
                        val baseResult = result.data as HomeTaskEnroll.Result?
                        val taskId = baseResult?.data?.taskId
                        // A success response without a taskId counts as a failure and shows the
                        // same toast as ErrorResult.
                        if (taskId.isNullOrEmpty()) {
                            ToastUtils.showLongToast("抱歉，报名失败，请点击进入详情页报名~")
                        } else {
                            EventBusUtils.post(ShareOptions(enabled = true))
                            // An empty jumpUrl means the enrolment succeeds without any
                            // navigation.
                            if (!jumpUrl.isNullOrEmpty()) {
                                UrlRouterManager.instance.startRoute(mContext, jumpUrl)
                            }
                        }
                    }
                    is BizResult.ErrorResult -> {
                        ProgressDialogHelper.dismissDialog()
                        ToastUtils.showLongToast("抱歉，报名失败，请点击进入详情页报名~")
                    }
                    is BizResult.ThrowableResult -> {
                        ProgressDialogHelper.dismissDialog()
                        // A thrown failure gets the generic network-error toast instead of the
                        // enrolment message.
                        ToastUtils.showNetworkError()
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
}
