/*
 * Handles a LightArt event by claiming a gift benefit for the generateCode in the event data. A
 * coroutine on MainScope shows a progress dialog and calls
 * LifeRightRepository.preGenerateGiftCode. It then dismisses the dialog in every result branch. On
 * success it posts ShareOptions with the returned flow number through EventBusUtils; on error or
 * throwable it shows a toast.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.text.TextUtils
import app.cache2.LightEventDispatcher
import app.gson.EventBusUtils
import app.netresult.BizResult
import app.share.model.ShareOptions
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import response.payload.JsonPayload

/**
 * 处理 wxk_home_receive_profit_gift 事件：按 generateCode 领取权益，并提示领取结果。
 */
abstract class HomeReceiveProfitGiftEmitHelper(mContext: Context) : LightEventDispatcher.LightEventListener {

    /**
     * Used as the host for the progress dialog.
     */
    private val context: Context = mContext

    override fun code(): String = "wxk_home_receive_profit_gift"

    override fun onEvent(event: JsonPayload) {
        try {
            // Missing data or an empty generateCode ends the handler with no dialog or toast.
            val data = event.data ?: return
            val generateCode = data.optString("generateCode")
            if (TextUtils.isEmpty(generateCode)) return
            // Each event creates a new MainScope that is not cancelled here, and the dialog and
            // toast calls run on the main dispatcher.
            MainScope().launch {
                ProgressDialogHelper.showDialog(context)
                val result = LifeRightRepository.preGenerateGiftCode(
                    generateCode,
                )
                when (result) {
                    is BizResult.SuccessResult<*> -> {
                        ProgressDialogHelper.dismissDialog()
                        val baseResult = result.data as BaseResult<OfficialGiftProfitObj>?
                        val taskFlowNo = baseResult?.data?.flowNo
                        EventBusUtils.post(ShareOptions(taskFlowNo, true))
                    }
                    is BizResult.ErrorResult -> {
                        ProgressDialogHelper.dismissDialog()
                        ToastUtils.showLongToast("抱歉，当前权益抢光啦，下次进入还有机会领取~")
                    }
                    is BizResult.ThrowableResult -> {
                        ProgressDialogHelper.dismissDialog()
                        ToastUtils.showNetworkError()
                    }
                }
            }
        } catch (e: Exception) {
            // Only the synchronous part is covered: launch returns at once, so exceptions inside
            // the coroutine do not reach this catch.
            AppLog.errorWithCause(HomeReceiveProfitGiftEmitHelper::class.java, "handle wxk_home_receive_profit_gift ex", e)
        }
    }
}
