/*
 * Opens an H5 page whose target URL arrives URL-encoded in the router params under URL_KEY. The
 * URL is decoded and its own query parameters are parsed. Those parameters feed a
 * CordovaH5ActivityBuilder intent carrying adCode and entranceInfo, plus isSupportShare and
 * isNeedLogin extras when non-empty. JumpIntentController then performs the jump, and the call
 * always returns null.
 */
package app.garrenix

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import java.net.URLDecoder

class EncodedH5RouteAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        var params = UrlRouterIntents.getRouterParams(intent)
        //取不到时使用静态变量中保存的参数，取出后清空
        if (params == null) {
            params = UrlRouterIntents.fallbackParams
            UrlRouterIntents.fallbackParams = null
        }
        var href = params.paramMap.get(UrlRouterKeys.URL_KEY) as? String
        if (href == null) {
            return null
        }
        try {
            // If decoding throws, the still-encoded href is used as it is, both for parameter
            // parsing and as the page URL.
            href = URLDecoder.decode(href, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //tp 里面包含的参数
        val pMap = UrlRouterParams()
        UrlRouterManager.getInstance().handleUrlParams(href, pMap)
        val builder = MainController.CordovaH5ActivityBuilder(context, href)

        val adCode = pMap.paramMap.get("adCode") as? String
        builder.setAdCode(adCode)

        val isSupportShare = pMap.paramMap.get("isSupportShare") as? String
        val isNeedLogin = pMap.paramMap.get("isNeedLogin") as? String

        val entranceInfo = pMap.paramMap.get("entranceInfo") as? String

	    var isSupportSharing = isSupportShare

        // isSupportShare from the decoded URL takes priority; the value from the outer router
        // params is used only when it is null or empty. isNeedLogin has no such fallback.
        if(TextUtils.isEmpty(isSupportShare)){
		    isSupportSharing = params.paramMap.get("isSupportShare") as? String
        }

        builder.setEntranceInfo(entranceInfo)

        val intent = builder.intent
        // Any non-empty value is forwarded here, for example "0", whereas H5RouteAction forwards
        // only "1".
        if (isSupportSharing != null && isSupportSharing.length > 0) {
            intent.putExtra("isSupportShare", isSupportSharing)
        }
        if (isNeedLogin != null && isNeedLogin.length > 0) {
            intent.putExtra("isNeedLogin", isNeedLogin)
        }
        JumpIntentController.pageJumpActor(intent, context)

        return null
    }
}
