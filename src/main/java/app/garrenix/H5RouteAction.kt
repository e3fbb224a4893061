/*
 * Opens the router's URL in a Cordova H5 page without decoding it, reading adCode, isSupportShare
 * and isNeedLogin from that URL's query parameters. The two flags are copied onto the intent only
 * when they equal "1"; any other value, or absence, leaves the extra unset. The call returns null
 * after JumpIntentController starts the jump.
 */
package app.garrenix

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController

class H5RouteAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        // The URL is taken from the intent itself rather than from router params, so no static
        // fallback is consulted here.
        var href = UrlRouterIntents.getUrl(intent)

        var params = UrlRouterParams()
        UrlRouterManager.getInstance().handleUrlParams(href, params)

        val builder = MainController.CordovaH5ActivityBuilder(context, href)
        val adCode = params.getParamMap().get("adCode") as? String
        builder.setAdCode(adCode)

        val isSupportShare = params.getParamMap().get("isSupportShare") as? String
        val isNeedLogin = params.getParamMap().get("isNeedLogin") as? String
        val intent = builder.intent

        if ("1" == isSupportShare) {
            intent.putExtra(
                "isSupportShare",
                isSupportShare
            )
        }

        if ("1" == isNeedLogin) {
            intent.putExtra(
                "isNeedLogin",
                isNeedLogin
            )
        }
        JumpIntentController.pageJumpActor(intent, context)
        return null
    }
}
