/*
 * Groups gift-profit helpers for an OfficialGiftProfitObj: two null-tolerant predicates,
 * repository calls and a share flow. Each repository call runs on Dispatchers.IO inside the
 * owner's lifecycleScope, then passes the result to its callback back on that scope's main
 * dispatcher. The share flow shows a progress dialog, requests share info, and then either starts
 * a common share or shows a toast. The object keeps no state of its own.
 */
package com.jalsalia.vswxk.main.ui.util

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import share.ShareInfoV2Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OfficialGiftProfitHelper {

    @JvmStatic
    fun isGiftTypeThree(giftObj: OfficialGiftProfitObj?): Boolean {
        // A null object counts as not type three; TextUtils.equals also gives false when giftType
        // is null.
        giftObj ?: return false
        return TextUtils.equals("3", giftObj.giftType)
    }

    /**
     * 判断是否已经过了 giftEndTime
     */
    @JvmStatic
    fun isGiftEnded(giftObj: OfficialGiftProfitObj?): Boolean {
        giftObj ?: return false

        // A null or non-positive end time means no end applies. The check is inclusive: with
        // giftEndTime 1000 and an elapsed time of 1000, the gift counts as ended.
        return giftObj.giftEndTime?.let {
            it > 0 && it <= SignedParams.getElapsedTime()
        } ?: false
    }

    @JvmStatic
    fun requestProfitGift(
        lifecycleOwner: LifecycleOwner,
        scene: String,
        goodsId: String?,
        searchRecallSource: String?,
        searchKey: String?,
        callback: ResultCallback2?
    ) {
        // If the owner is destroyed before the fetch completes, the coroutine is cancelled and the
        // callback never runs.
        lifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                LifeRightRepository.fetchLifeRights(
                    scene,
                    goodsId,
                    searchRecallSource,
                    searchKey
                )
            }
            callback?.onResult(result)
        }
    }

    @JvmStatic
    fun receiveProfitGift(
        lifecycleOwner: LifecycleOwner,
        giftPreGenerateCode: String,
        callback: ResultCallback?,
        supportAsync: Boolean = false
    ) {
        // Same pattern as requestProfitGift: the callback is skipped if the lifecycle ends before
        // preGenerateGiftCode returns.
        lifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                LifeRightRepository.preGenerateGiftCode(
                    giftPreGenerateCode,
                    supportAsync
                )
            }
            callback?.onResult(result)
        }
    }

    @JvmStatic
    fun shareGiftProfit(activity: Activity?, officialGiftProfitObj: OfficialGiftProfitObj?) {
        // These early returns leave without showing the dialog, so nothing needs dismissing on
        // these paths.
        if (activity == null || officialGiftProfitObj == null) return
        val shareLand = officialGiftProfitObj.shareUrl
        if (shareLand == null || shareLand.isEmpty()) {
            return
        }
        // Both onFailed and onSuccess dismiss this dialog, so every callback path closes it.
        ProgressDialogHelper.showDialog(activity)
        val param = ShareInfoV2Param()
        param.adCode = officialGiftProfitObj.adCode.orEmpty()
        param.landUrl = shareLand
        param.shareId = officialGiftProfitObj.giftId.orEmpty()
        param.shareType = "gift_coupon_goods_list"
        ShareInfoV2Api.getInstance()
            .requestShareInfoV2(param, object : BaseApiCallback() {
                override fun onFailed(taskId: Any, apiId: Int, msg: String?) {
                    super.onFailed(taskId, apiId, msg)
                    ProgressDialogHelper.dismissDialog()
                    ToastUtils.showLongToast(msg)
                }

                override fun onSuccess(taskId: Any?, apiId: Int, messageOfNetwork: String?) {
                    super.onSuccess(taskId, apiId, messageOfNetwork)
                    ProgressDialogHelper.dismissDialog()
                    // Sharing starts only for apiId 1 with a CommonShareVo payload; any other
                    // success falls through to a toast of the raw network message.
                    if (apiId == 1 && taskId is CommonShareVo) {
                        // A fresh param is built with the same fields as the request plus
                        // _isNeedHideCouponList set to true, so the request param stays unchanged.
                        val shareParam = ShareInfoV2Param()
                        shareParam.adCode = officialGiftProfitObj.adCode.orEmpty()
                        shareParam.shareId = officialGiftProfitObj.giftId.orEmpty()
                        shareParam.landUrl = shareLand
                        shareParam.shareType = "gift_coupon_goods_list"
                        shareParam._isNeedHideCouponList = true
                        ShareController.getInstance().startCommonShare(
                            activity,
                            taskId,
                            shareParam
                        )
                    } else {
                        ToastUtils.showLongToast(messageOfNetwork)
                    }
                }
            })
    }

    /**
     * 拿 giftCouponId 查询生成礼包的结果
     */
    private fun queryGiftCreationResult(
        lifecycleOwner: LifecycleOwner,
        giftCouponId: String,
        callback: ResultCallback3?
    ) {
        // The result reaches the callback on the lifecycle scope after the IO fetch, or not at all
        // if the owner is destroyed first.
        lifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                LifeRightRepository.fetchGiftCouponDetail(giftCouponId)
            }
            callback?.onResult(result)
        }
    }
}
