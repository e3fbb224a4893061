/*
 * Sends a broadcast with action ACTION_REFRESH_GIFT_COUPON through the given context; args are
 * only logged. Success is set once sendBroadcast returns, and a throw leaves it unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.synerel.sdk.base.utils.AppLog
import org.json.JSONArray

class RefreshGiftCouponPageAction : BaseCordovaAction {
    constructor()

    override fun execAction(
        cordovaPlugin: CordovaPlugin,
        context: Context,
        args: JSONArray
    ): CordovaResult {
        val cordovaResult = CordovaResult()
        AppLog.debug(CallPhoneAction::class.java, "args: " + args.toString())
        return try {
            // The intent carries no target package and no extras, so delivery depends only on
            // receivers registered for this action.
            context.sendBroadcast(Intent("ACTION_REFRESH_GIFT_COUPON"))
            cordovaResult.isSuccess = true
            cordovaResult
        } catch (e: Throwable) {
            cordovaResult
        }
    }
}
