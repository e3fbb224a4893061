/*
 * Adapts the share-info request outcomes to one onResult lambda for an own list entry. It passes
 * along the entry and share parameters it was built with, so the caller can tell which share
 * finished.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

class ShareQDItemCallback(
    private val onResult: (Boolean, String?, Any?, AdpUserJingXuanListQueryResultItem, ShareInfoV2Param) -> Unit,
    private val model: AdpUserJingXuanListQueryResultItem,
    private val param: ShareInfoV2Param
) : BaseApiCallback() {

    override fun onSuccess(data: Any?, code: Int, msg: String?) {
        super.onSuccess(data, code, msg)
        // The success flag is code == 1, so a success reply with any other code reaches the caller
        // as false, still carrying its msg and data.
        onResult.invoke(code == 1, msg, data, model, param)
    }

    override fun onFailed(data: Any?, code: Int, msg: String?) {
        super.onFailed(data, code, msg)
        onResult.invoke(false, msg, data, model, param)
    }

    override fun onNetWorkError(status: VipAPIStatus?) {
        super.onNetWorkError(status)
        // A network error carries no data, so the possibly null status message is the only detail
        // passed on.
        onResult.invoke(false, status?.message, null, model, param)
    }
}
