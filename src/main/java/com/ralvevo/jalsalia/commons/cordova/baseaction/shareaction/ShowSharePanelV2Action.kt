package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import java.lang.reflect.Method
import org.json.JSONArray

class ShowSharePanelV2Action : BaseCordovaAction() {
    private fun doShareAction(cordovaPlugin: CordovaPlugin, context: Context, args: JSONArray) {
        var adCode: String? = null
        var landUrl: String? = null
        var activityName: String? = null
        var activityId: String? = null
        var shareType: String? = null
        var shareId: String? = null
        // Keys other than the six handled below are ignored. A repeated key keeps its last value,
        // and absent keys go into the intent as null extras.
        val paramList = JsonUtil.toList(args)
        for (param in paramList) {
            when (param.key) {
                "adCode" -> adCode = param.value
                "url" -> landUrl = param.value
                "shareType" -> {
                    shareType = param.value
                }
                "activityName" -> {
                    activityName = param.value
                }
                "activityId" -> {
                    activityId = param.value
                }
                "shareId" -> {
                    shareId = param.value
                }
            }
        }
        val shareIntent = Intent()
        shareIntent.putExtra("adCode", adCode)
        shareIntent.putExtra("landUrl", landUrl)
        shareIntent.putExtra("shareType", shareType)
        shareIntent.putExtra("activityName", activityName)
        shareIntent.putExtra("activityId", activityId)
        // The extra is named share_id, while the argument key is shareId.
        shareIntent.putExtra("share_id", shareId)

        try {
            val webView = cordovaPlugin.webView
            var currentUrl: String? = null
            if (webView != null) {
                try {
                    // getUrl is found by reflection, so any web view class with a public
                    // no-argument getUrl works. If it is missing, throws or returns a non-String,
                    // __url__ is put as null.
                    val method: Method = webView.javaClass.getMethod("getUrl")
                    val result = method.invoke(webView)
                    if (result is String) {
                        currentUrl = result
                    }
                } catch (ignored: Exception) {
                }
            }
            shareIntent.putExtra("__url__", currentUrl)
        } catch (ignored: Throwable) {
        }
        // Routing comes before tracking, so if callAction throws, no event is logged and
        // execAction reports no success.
        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/show_share_panelV2", shareIntent)

        val paramJson = JsonObject()
        paramJson.addProperty("adcode", adCode)
        // The ad code goes under the lowercase property adcode, inside a serialized JSON string.
        EventTracker.logActivityWithParam("active_weixiangke_channel_leader_detail_activity_share", paramJson.toString())
    }

    override fun execAction(cordovaPlugin: CordovaPlugin, context: Context, args: JSONArray): CordovaResult {
        val cordovaResult = CordovaResult()
        try {
            doShareAction(cordovaPlugin, context, args)
            cordovaResult.isSuccess = true
        } catch (ignored: Throwable) {
        }
        return cordovaResult
    }
}
