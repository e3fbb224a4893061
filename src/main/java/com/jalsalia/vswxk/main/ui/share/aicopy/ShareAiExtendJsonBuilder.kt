/*
 * Serializes the tracking parameters for the host's current promo tab into a JSON string whose
 * only key, NORMAL_SHARE, holds those parameters as a nested object.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import org.json.JSONException
import org.json.JSONObject

internal object ShareAiExtendJsonBuilder {

    fun buildExtendJson(host: ShareGoodsAiPanelActivity): String {
        val extendParams = buildChannelMap(host)
        return JSONObject().apply {
            // If the put throws a JSONException, the error is only logged and the outer object
            // stays empty, so the result is "{}".
            try {
                put("NORMAL_SHARE", JSONObject(extendParams))
            } catch (e: JSONException) {
                VSLog.d(e.message)
            }
        }.toString()
    }

    fun buildChannelMap(host: ShareGoodsAiPanelActivity): Map<String, String> {
        return ShareAiReporter.buildTrackingParams(host, host.currentPromoTab)
    }
}
