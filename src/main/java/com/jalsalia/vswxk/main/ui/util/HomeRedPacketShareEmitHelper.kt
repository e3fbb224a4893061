/*
 * Listens for the home red-packet share event and turns its payload into a navigation to the
 * coupon share page. onEvent copies four fields from the event JSON into a ShareVoEntity. It
 * serialises that entity with Gson, URL-encodes the JSON and passes it as the shareVo route
 * parameter.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.content.Intent
import app.cache2.LightEventDispatcher
import app.gson.GsonHolder
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.model.entity.ShareVoEntity
import response.payload.JsonPayload
import org.json.JSONObject
import java.net.URLEncoder

abstract class HomeRedPacketShareEmitHelper(private val mContext: Context): LightEventDispatcher.LightEventListener {
    override fun code(): String {
        return "wxk_home_share_red_packet"
    }

    override fun onEvent(event: JsonPayload) {
        try {
            // A payload without data ends handling silently, and optString turns any missing key
            // below into an empty string.
            val data: JSONObject = event.data ?: return
            val adCode = data.optString("adCode")
            val bizId = data.optString("bizId")
            val landUrl = data.optString("landUrl")
            val shareType = data.optString("shareType")
            val shareVo = ShareVoEntity()
            shareVo.adCode = adCode
            shareVo.activeId = bizId
            shareVo.vivaUrl = landUrl
            shareVo.shareType = shareType
            shareVo.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            // The JSON is URL-encoded so it can travel as a single route parameter value.
            var url = URLEncoder.encode(GsonHolder.getGson().toJson(shareVo), "UTF-8")
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://user/coupon_share"
            params.paramMap.put("shareVo", url)
            UrlRouterManager.getInstance().startRoute(mContext, params, Intent(), true)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
}
