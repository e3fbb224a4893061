/*
 * Fetches goods share data through two independent suspend calls. One posts the item's codes as a
 * form. The other wraps a callback query in a coroutine. They share no state and need no call
 * order.
 */
package com.jalsalia.vswxk.main.ui.screenshotshare.repository

import app.netresult.BizResult
import app.evtatro.GoodsShareInfo

import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.ExtShareInfo
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel
import com.jalsalia.vswxk.main.ui.screenshotshare.model.GenerateShareInfoResult

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

object GoodsScreenshotShareRepository {

    /**
     * Sent as queryWxQRCode on every share-info request, and callers cannot change it.
     */
    private const val QUERY_WX_QR_CODE_DISABLED = "0"

    suspend fun generateShareInfo(goodsInfo: GoodsShareInfo): BizResult<GenerateShareInfoResult> {
        // A new proxy is created from NetCenter's Retrofit on each call, and the item's values are
        // passed through unchanged.
        return NetCenter.getMRetrofit().create(GenerateShareInfoApi::class.java)
            .generateShareInfo(
                url = "https://api.union.synerel.com/vsp/goods/generateShareInfo",
                adCode = goodsInfo.adCode,
                goodsId = goodsInfo.goodsId,
                landUrl = goodsInfo.landUrl,
                queryWxQRCode = QUERY_WX_QR_CODE_DISABLED
            )
    }

    /**
     * Suspends until MainManager's callback fires, then resumes with its data and ignores the
     * second argument.
     */
    suspend fun queryExtShareInfo(
        wxMiniProgramPath: String?,
        cpsUrl: String?
    ): ExtShareInfo = suspendCancellableCoroutine { continuation ->
        val param = WxQrcodeModel.Params()
        param.page = wxMiniProgramPath
        param.cpsUrl = cpsUrl
        // 这里延续回调结果，不进行数据转换
        MainManager.queryExtShareInfo(param) { data, _ ->
            if (continuation.isActive) {
                // Resumes only if the coroutine is still active, so a result that arrives after
                // cancellation is dropped.
                continuation.resume(data)
            }
        }
    }
}
