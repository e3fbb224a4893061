/*
 * Turns the outcome of a delete request into UI effects. Every outcome first calls the base
 * handler and then dismisses the shared progress dialog. A failure or network error shows its
 * message as a long toast when the message is non-empty.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.text.TextUtils
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper

class DeleteQDCallback(
    private val onSuccess: ()->Unit
) : BaseApiCallback() {
    override fun onFailed(data: Any?, code: Int, msg: String?) {
        super.onFailed(data, code, msg)
        ProgressDialogHelper.dismissDialog()
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg)
        }
    }

    override fun onNetWorkError(status: VipAPIStatus?) {
        super.onNetWorkError(status)
        ProgressDialogHelper.dismissDialog()
        if (!TextUtils.isEmpty(status?.message)) {
            ToastUtils.showLongToast(status?.message)
        }
    }

    override fun onSuccess(data: Any?, code: Int, msg: String?) {
        super.onSuccess(data, code, msg)
        ProgressDialogHelper.dismissDialog()
        // A success reply with a code other than 1, or with data that is not Boolean true, only
        // closes the dialog: there is no toast and onSuccess is not called.
        if (code == 1 && data is Boolean && data == true) {
            onSuccess.invoke()
        }
    }
}
