/*
 * Finishes the share started by the calendar holder. Every outcome first dismisses the progress
 * dialog shown before the request, and failures and network errors show their message in a toast.
 * A successful response with code 1 and a CommonShareVo is turned into ShareInfoV2Param and handed
 * to ShareController with the holder's context.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.app.Activity
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

class ShareCallback(val adCode: String?, val landUrl: String?, val shareType: String, val shareId: Void?, val shareMethod: Void?, val holder: DordaNorHaoHuoCalendarViewHolder)
    : BaseApiCallback() {

    override fun onFailed(data: Any?, code: Int, msg: String?) {
        ProgressDialogHelper.dismissDialog()
        ToastUtils.showLongToast(msg)
    }

    override fun onNetWorkError(status: VipAPIStatus?) {
        ProgressDialogHelper.dismissDialog()
        ToastUtils.showLongToast(status?.message)
    }

    override fun onSuccess(data: Any?, code: Int, msg: String?) {
        ProgressDialogHelper.dismissDialog()
        // Any other success result, such as a different code or payload type, ends silently once
        // the dialog is closed.
        if (code == 1 && data != null && data is CommonShareVo) {
            val shareParams = ShareInfoV2Param()
            shareParams.adCode = adCode
            shareParams.landUrl = landUrl
            shareParams.shareType = shareType
            // The holder passes null for both shareId and shareMethod, so the safe calls leave
            // these fields null.
            shareParams.shareId = shareId?.toString()
            shareParams.shareMethod = shareMethod?.toString()
            shareParams.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            // The holder's context is cast to Activity, so the holder must sit in an Activity
            // context.
            ShareController.getInstance().startCommonShare(holder.context as Activity, data, shareParams)
        }
    }
}
