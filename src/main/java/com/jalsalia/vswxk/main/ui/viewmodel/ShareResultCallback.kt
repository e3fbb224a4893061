/*
 * Turns BaseApiCallback's three outcome hooks into calls to one onResult lambda, passing along the
 * model and param captured at construction. Each override calls super first and then onResult.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

class ShareResultCallback(
    private val onResult: (Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit,
    private val model: QDVipListData,
    private val param: ShareInfoV2Param
) : BaseApiCallback() {

    override fun onFailed(o: Any?, i: Int, s1: String?) {
        super.onFailed(o, i, s1)
        onResult(false, s1, o, model, param)
    }

    /**
     * A network error has no payload, so the data is null. The message comes from the status and
     * is null when the status is null.
     */
    override fun onNetWorkError(status: VipAPIStatus?) {
        super.onNetWorkError(status)
        onResult(false, status?.message, null, model, param)
    }

    override fun onSuccess(o: Any?, i: Int, s1: String?) {
        super.onSuccess(o, i, s1)
        // Success is reported only when the code i equals 1. For example, onSuccess with i = 0
        // still gives false.
        onResult(i == 1, s1, o, model, param)
    }
}
