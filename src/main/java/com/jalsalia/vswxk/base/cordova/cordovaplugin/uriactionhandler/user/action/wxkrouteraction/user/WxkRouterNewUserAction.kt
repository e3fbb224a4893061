/*
 * Picks a new-user screen from a server value before jumping. callAction shows a progress dialog,
 * starts a main-thread coroutine on AppScope that calls CommonRepository.fetchList, and returns
 * null at once, so the outcome arrives later. A success result goes to handleResult and any other
 * result shows the generic request-failed toast. The dialog is dismissed after either branch.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.repository.CommonRepository
import com.jalsalia.vswxk.base.utils.AppScope
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.netresult.BizResult
import app.res2.StringRes

class WxkRouterNewUserAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        ProgressDialogHelper.showDialog(context)
        // Dispatchers.Main keeps the toasts, the dialog calls and the activity launches on the UI
        // thread while the coroutine waits for fetchList.
        AppScope.instance.launch(Dispatchers.Main) {
            when (val result = CommonRepository.INSTANCE.fetchList()) {
                is BizResult.SuccessResult<*> -> handleResult(result, context, intent)
                else -> {
                    ToastUtils.showToast(context.getString(StringRes.requestFailedTip))
                }
            }
            ProgressDialogHelper.dismissDialog()
        }

        return null
    }


    private fun handleResult(result: BizResult.SuccessResult<*>, context: Context, intent: Intent) {
        // The inner data of the payload is read as a Double, and null becomes -999. A value of 1.0
        // opens the first section and 3.0 opens the V2 section. A value of -1.0 shows a fixed
        // toast, and anything else, including the -999 default, shows the request-failed toast.
        val data = (result.data as BaseResult<*>?)?.data as Double? ?: -999.toDouble()
        if (data == 1.toDouble()) {
            val newUserSectionActivityIntent = MainController.getNewUserSectionActivityIntent(context)
            UrlRouterIntents.copyRouterExtras(intent, newUserSectionActivityIntent)
            UrlRouterIntents.removeRouterParamsAfterJump(newUserSectionActivityIntent)
            JumpIntentController.pageJumpActor(newUserSectionActivityIntent, context, true)
        } else if (data == 3.toDouble()) {
            val newUserSectionV2ActivityIntent = MainController.getNewUserSectionV2ActivityIntent(context)
            UrlRouterIntents.copyRouterExtras(intent, newUserSectionV2ActivityIntent)
            UrlRouterIntents.removeRouterParamsAfterJump(newUserSectionV2ActivityIntent)
            JumpIntentController.pageJumpActor(newUserSectionV2ActivityIntent, context, true)
        } else if (data == (-1).toDouble()) {
            ToastUtils.showToast("该活动已过期")
        } else {
            ToastUtils.showToast(context.getString(StringRes.requestFailedTip))
        }
    }
}
