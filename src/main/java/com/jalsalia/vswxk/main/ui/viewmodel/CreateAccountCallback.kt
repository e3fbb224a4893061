/*
 * Turns the callback-based account-creation call into a suspended Boolean result. Each of the
 * three callbacks logs the same tracking event with the reported status code, may show a toast,
 * then resumes the continuation once. Only onSuccess with code 1 stores the returned user data and
 * resumes with true; every other path resumes with false.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.api.ApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CreateAccountCallback(private val continuation: CancellableContinuation<Boolean>) :
    ApiCallback {
    /**
     * A server-reported failure shows the message only when it is non-empty, so a null or blank
     * msg ends silently with false.
     */
    override fun onFailed(data: Any?, code: Int, msg: String?) {
        val paramObj = JsonObject()
        paramObj.addProperty("code", code)
        EventTracker.logActivityWithParam(
            "active_weixiangke_create_confirm_status", paramObj.toString()
        )
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
        continuation.resume(false)
    }

    override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
        val paramObj = JsonObject()
        // The status object may be null, in which case the code recorded in the event is null.
        paramObj.addProperty("code", vipAPIStatus?.code)
        EventTracker.logActivityWithParam(
            "active_weixiangke_create_confirm_status", paramObj.toString()
        )
        // A toast appears only when a status object exists and carries a non-empty message.
        if (vipAPIStatus != null && !TextUtils.isEmpty(vipAPIStatus.message)) {
            ToastUtils.showLongToast(vipAPIStatus.message)
        }
        continuation.resume(false)
    }

    override fun onSuccess(data: Any?, code: Int, msg: String, extra: String?) {
        val paramObj = JsonObject()
        paramObj.addProperty("code", code)
        EventTracker.logActivityWithParam(
            "active_weixiangke_create_confirm_status", paramObj.toString()
        )
        // The message is shown whatever the code, so a non-1 success response still shows its text
        // even though it resumes false.
        ToastUtils.showLongToast(msg)
        if (code == 1) {
            val obj = JsonObject()
            obj.addProperty("click_sense", "wxk_app_register")
            EventTracker.logActivityWithParam(
                "active_wxk_agree_protocol", obj.toString()
            )
            // Runs before resume, so the session user is stored before the suspended caller
            // continues.
            LoginSessionHelper.saveUserEntity("", "", data, true)
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    }
}
