/*
 * Posts a RefreshPageEvent through EventBusUtils, carrying the page id from the "wxkPageId"
 * argument. A missing or empty id posts nothing but still reports success, and a parsing failure
 * returns the result with isSuccess unset.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction

import android.content.Context
import android.text.TextUtils
import app.gson.EventBusUtils
import com.ralvevo.jalsalia.commons.cordova.CordovaParam
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.cordova.event.RefreshPageEvent
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.synerel.sdk.base.utils.AppLog
import org.json.JSONArray

class RefreshPageAction : BaseCordovaAction {
    constructor()

    override fun execAction(
        cordovaPlugin: CordovaPlugin,
        context: Context,
        args: JSONArray
    ): CordovaResult {
        val cordovaResult = CordovaResult()
        AppLog.debug(CallPhoneAction::class.java, "args: " + args.toString())
        return try {
            val paramList: List<CordovaParam> = JsonUtil.toList(args)
            var pageId: String? = ""
            // When the key repeats, the last matching entry wins.
            for (param in paramList) {
                if ("wxkPageId" == param.key) {
                    pageId = param.value
                }
            }
            if (!TextUtils.isEmpty(pageId)) {
                // The !! cannot fail here: TextUtils.isEmpty is true for null, so a null id never
                // reaches this line.
                EventBusUtils.post(RefreshPageEvent(pageId!!))
            }
            cordovaResult.isSuccess = true
            cordovaResult
        } catch (e: Throwable) {
            cordovaResult
        }
    }
}
