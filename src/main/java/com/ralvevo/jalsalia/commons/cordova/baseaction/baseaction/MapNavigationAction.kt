/*
 * Handles a Cordova call that opens map navigation: it reads key/value pairs from the JSON
 * arguments, converts the coordinates to doubles, and starts the map_navi route through
 * UrlRouterManager with them as Intent extras.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.synerel.sdk.base.utils.LogUtils
import org.json.JSONArray

class MapNavigationAction : BaseCordovaAction() {
    public override fun execAction(
        cordovaPlugin: CordovaPlugin,
        context: Context,
        args: JSONArray
    ): CordovaResult {
        val result = CordovaResult()
        val log = args.toString()
        LogUtils.debug(MapNavigationAction::class.java, "args: "+log)
        try {
            var lng: String? = ""
            var lat: String? = ""
            var sLng: String? = ""
            var sLat: String? = ""
            var destination: String? = ""
            // Unknown keys are ignored, and a repeated key keeps its last value.
            for (param in JsonUtil.toList(args)) {
                when (param.key) {
                    "lng" -> lng = param.value
                    "lat" -> lat = param.value
                    "sLat" -> sLat = param.value
                    "sLng" -> sLng = param.value
                    "destination" -> destination = param.value
                }
            }
            // The result is marked successful before routing and is returned unchanged if a
            // Throwable is caught.
            result.isSuccess = true
            val intent = Intent()
            intent.putExtra("lng",lng?.toDoubleOrNull() ?: 0.0)
            intent.putExtra("lat",lat?.toDoubleOrNull() ?: 0.0)
            // Start coordinates use the s_ prefixed extra names, alongside the destination's lng
            // and lat.
            intent.putExtra("s_lng",sLng?.toDoubleOrNull() ?: 0.0)
            intent.putExtra("s_lat",sLat?.toDoubleOrNull() ?: 0.0)
            intent.putExtra("destination",destination)

            UrlRouterManager.getInstance().startRoute(context, "viprouter://host/action/map_navi", intent)
        } catch (throwable: Throwable) {
            // failures are ignored
        }
        return result
    }
}
