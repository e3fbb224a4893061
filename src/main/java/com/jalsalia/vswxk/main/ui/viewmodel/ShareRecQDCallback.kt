/*
 * Forwards share-info request outcomes for a recommended list entry to a single onResult call,
 * together with the entry and share parameters. Success, failure and network error each produce
 * exactly one call.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

class ShareRecQDCallback(
    private val onResult: (Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit,
    private val data: QDVipListData,
    private val param: ShareInfoV2Param
) : BaseApiCallback() {

    override fun onSuccess(result: Any?, code: Int, msg: String?) {
        super.onSuccess(result, code, msg)
        // Only code 1 counts as success. Any other success code is reported as false, along with
        // its msg and result.
        onResult.invoke(code == 1, msg, result, data, param)
    }

    override fun onFailed(result: Any?, code: Int, msg: String?) {
        super.onFailed(result, code, msg)
        onResult.invoke(false, msg, result, data, param)
    }

    override fun onNetWorkError(status: VipAPIStatus?) {
        super.onNetWorkError(status)
        onResult.invoke(false, status?.message, null, data, param)
    }
}
