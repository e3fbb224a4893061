/*
 * Opens a message screen chosen by the message type and sub-type in the router parameters. When
 * the intent carries no parameters, it uses a one-shot stored parameter set instead.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MessageController

class MessageRouterAction : ActionHandler {
    override fun callAction(context: Context, intent: Intent): Any? {
        var params = UrlRouterIntents.getRouterParams(intent)
        if (params == null) {
            // The fallback is read once and cleared at once, so a later call without router params
            // cannot reuse the same stale set. If both are null, nothing is launched and null is
            // returned.
            params = UrlRouterIntents.fallbackParams
            UrlRouterIntents.fallbackParams = null
        }
        if (params != null) {
            params.paramMap?.let {
                val messageTypeStr = it["msgType"] as? String ?: "0"
                var subTypeStr = "0"
                (params.paramMap["subType"] as? String)?.let { subTypeStr = it}//子页签
                val title = params.paramMap["title"] as? String ?: ""
                // msgType and subType each default to "0" when absent or not a String. toInt
                // throws NumberFormatException on non-numeric text such as "a1", and that
                // exception propagates out of callAction before any jump.
                val messageIntent =  MessageController.startSubMessageIntentBySubtype(context, messageTypeStr.toInt(), subTypeStr.toInt(),title)
                UrlRouterIntents.copyRouterExtras(intent, messageIntent)
                UrlRouterIntents.removeRouterParamsAfterJump(messageIntent)
                JumpIntentController.pageJumpActor(messageIntent, context)
            }
        }
        return null
    }

    companion object
}
