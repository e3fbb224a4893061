/*
 * Finishes the activity that AppContext reports as current and always reports success, even when
 * no activity is current; the plugin, context and args go unused.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction

import android.content.Context
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.jalsalia.vswxk.commons.utils.AppContext
import org.json.JSONArray

class CloseCurrentPageAction : BaseCordovaAction {
    constructor()

    override fun execAction(
        cordovaPlugin: CordovaPlugin,
        context: Context,
        args: JSONArray
    ): CordovaResult {
        val cordovaResult = CordovaResult()
        // Read from the app-wide AppContext, not from the passed context or plugin.
        val currentActivity = AppContext.getInstance().currentActivity
        if (currentActivity != null) {
            currentActivity.finish()
        }
        cordovaResult.isSuccess = true
        return cordovaResult
    }
}
