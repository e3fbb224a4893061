/*
 * Reports a failed poster or share generation as one tracking event. The JSON payload holds the
 * scene, the retry count, whether this was the final failure, the failing stage and the reason.
 */
package app.share.log

import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker

/**
 * 海报/分享失败重试上报点
 */
object ShareFailLogger {

    @JvmStatic
    fun reportShareFail(
        shareScene: String,
        retryCount: Int,
        isFinalFail: Boolean,
        failStage: String,
        failReason: String,
        productId: String? = null,
        shareCode: String? = null,
        adCode: String? = null
    ) {
        // Any exception thrown while building or sending the event is swallowed, so a reporting
        // problem does not reach the caller.
        try {
            val json = JsonObject()
            json.addProperty("share_scene", shareScene)
            json.addProperty("retry_count", retryCount)
            json.addProperty("is_final_fail", isFinalFail)
            json.addProperty("fail_stage", failStage)
            json.addProperty("fail_reason", failReason)
            // Each optional id is added only when it is non-null and non-empty, so an empty string
            // leaves the key out instead of writing an empty value.
            if (!productId.isNullOrEmpty()) json.addProperty("product_id", productId)
            if (!shareCode.isNullOrEmpty()) json.addProperty("share_code", shareCode)
            if (!adCode.isNullOrEmpty()) json.addProperty("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_share_poster_generate_fail", json.toString())
        } catch (e: Exception) {}
    }
}
