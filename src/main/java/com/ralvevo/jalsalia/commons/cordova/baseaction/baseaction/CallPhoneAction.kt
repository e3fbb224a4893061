/*
 * Handles a web-page request to dial a phone number. It reads the "phone" entry from the argument
 * list, passes it through JniHelper.decryptHex and hands the result to DeviceUtil.dialPhone.
 * Success is reported even when no phone entry is given.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction

import android.content.Context
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.cordova.CordovaParam
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.synerel.sdk.base.jni.JniHelper
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.DeviceUtil
import org.json.JSONArray

class CallPhoneAction : BaseCordovaAction {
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
            // If the key "phone" repeats, the last entry wins; when it is absent the empty string
            // stays and dialing is skipped.
            var phone: String? = ""
            for (param in paramList) {
                if ("phone" == param.key) {
                    phone = param.value
                }
            }
            if (!TextUtils.isEmpty(phone)) {
                DeviceUtil.dialPhone(context, JniHelper.decryptHex(phone))
            }
            cordovaResult.isSuccess = true
            cordovaResult
        } catch (e: Throwable) {
            cordovaResult
        }
    }
}
