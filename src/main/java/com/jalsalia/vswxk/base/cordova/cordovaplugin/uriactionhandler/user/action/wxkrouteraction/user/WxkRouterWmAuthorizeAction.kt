/*
 * Exchanges a router-supplied ticket for a token, then re-routes to a landing page built from that
 * token. callAction reads param_ticket (empty when absent), shows a progress dialog and launches a
 * main-thread coroutine that calls validateVmiTicket. On a non-empty token, it appends the token,
 * ucode, province code and city code to AppGlobalConfig.landingUrl. It then stores the result as
 * the params' pageUrl and starts a new route through UrlRouterManager with those same params.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.utils.AppScope
import com.jalsalia.vswxk.main.ui.repository.UserTokenRepository
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.store.StoreLocationManager
import app.netresult.BizResult
import app.res3.SessionUtils

class WxkRouterWmAuthorizeAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent?): Any? {
        val param = UrlRouterIntents.getRouterParams(intent)
        val ticket = param?.paramMap?.get("param_ticket") as? String ?: ""
        val checkSum = param?.paramMap?.get("param_checksum") as? String
        ProgressDialogHelper.showDialog(context)
        AppScope.instance.launch(Dispatchers.Main) {
            val vmiToken = validateVmiTicket(ticket)
            if (!TextUtils.isEmpty(vmiToken)) {
                // A null landingUrl ends the coroutine without routing. The dialog still closes,
                // because dismissal is tied to invokeOnCompletion, which runs on normal end, early
                // return, failure or cancellation.
                val landingUrl = AppGlobalConfig.landingUrl ?: return@launch
                val parse = Uri.parse(landingUrl)
                val builder = parse.buildUpon()
                // Uri.Builder encodes each value and appends the parameters after any query the
                // landing URL already has.
                builder.appendQueryParameter("token", vmiToken)
                builder.appendQueryParameter("ucode", SessionUtils.getUcode())
                builder.appendQueryParameter("province_code", StoreLocationManager.getProvinceId().toString())
                builder.appendQueryParameter("city_code", StoreLocationManager.getCityId().toString())
                val path = builder.toString()
                param.pageUrl = path
                UrlRouterManager.getInstance().startRoute(context, param)
            }
        }.invokeOnCompletion {
            ProgressDialogHelper.dismissDialog()
        }
        return null
    }

    /**
     * Returns the token on success and an empty string otherwise. An ErrorResult shows the
     * server's error message, and any other non-success result shows a fixed fallback toast. A
     * success with a null token also yields an empty string, which means no toast and no route.
     */
    private suspend fun validateVmiTicket(ticket: String) : String {
        return when(val result =  UserTokenRepository.validateVmiTicket(ticket)) {
            is BizResult.SuccessResult ->  result.data?.data?.token ?: ""
            is BizResult.ErrorResult -> {
                ToastUtils.showToast(result.errorMsg)
                ""
            }
            else -> {
                ToastUtils.showToast("授权失败，请稍后再试！")
                ""
            }
        }
    }
}
