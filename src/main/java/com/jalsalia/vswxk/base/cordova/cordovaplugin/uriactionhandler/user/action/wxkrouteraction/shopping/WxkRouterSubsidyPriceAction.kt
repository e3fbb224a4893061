/*
 * Queries the subsidy price for a goods item, then opens SubsidyPriceActivity. callAction needs
 * goodsId and price as strings in the router params. It shows a progress dialog and launches a
 * coroutine on AppScope's main dispatcher to call submitGoodsPrice. On success with a non-empty
 * data list, the result is kept in the companion field subsidyPriceResult rather than put in the
 * intent, and the router extras are copied onto a new intent for the jump. An empty list, or any
 * other result, shows a toast instead.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping

import android.content.Context
import android.content.Intent
import app.netresult.BizResult
import app.res2.StringRes
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.repository.CommonRepository
import com.jalsalia.vswxk.base.utils.AppScope
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.model.SubsidyPriceResult
import com.jalsalia.vswxk.main.ui.activity.SubsidyPriceActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 国补价格查询
 */
class WxkRouterSubsidyPriceAction : ActionHandler {
    companion object {
        /**
         * Holds the last successful query result. It is set just before the jump and is not
         * cleared in this code.
         */
        var subsidyPriceResult: SubsidyPriceResult? = null
    }

    override fun callAction(context: Context, intent: Intent?): Any? {
        UrlRouterIntents.getRouterParams(intent)?.let {
            // If either value is missing or not a String, the method returns null before any
            // dialog or request.
            val goodId = it.paramMap["goodsId"] as? String ?: return null
            val price = it.paramMap["price"] as? String ?: return null
            ProgressDialogHelper.showDialog(context)
            // callAction returns null right away; the jump happens later, from inside this
            // coroutine.
            AppScope.instance.launch(Dispatchers.Main) {
                val result = CommonRepository.INSTANCE.submitGoodsPrice(goodId, price) as BizResult<SubsidyPriceResult>
                when (result) {
                    is BizResult.SuccessResult -> {
                        // A null or empty list counts as failure. That branch dismisses the dialog
                        // itself because it returns early and skips the dismiss at the end.
                        val list = result.data?.data as List<*>?
                        if (list.isNullOrEmpty()) {
                            ToastUtils.showLongToast("获取国补信息失败，请稍后重试")
                            ProgressDialogHelper.dismissDialog()
                            return@launch
                        }
                        subsidyPriceResult = result.data
                        val nativeIntent = Intent(context, SubsidyPriceActivity::class.java)
                        UrlRouterIntents.copyRouterExtras(intent, nativeIntent)
                        UrlRouterIntents.removeRouterParamsAfterJump(nativeIntent)
                        JumpIntentController.pageJumpActor(nativeIntent,context,false)
                    }
                    else -> {
                        // Any non-success result shows the generic request-failed string and does
                        // not jump.
                        ToastUtils.showLongToast(context.getString(StringRes.request_failed))
                    }
                }
                // Reached after the jump on success and after the failure toast, so the dialog is
                // closed in both cases.
                ProgressDialogHelper.dismissDialog()
            }
        }
        return null
    }

}
