/*
 * Opens the temporary group goods-picking screen from a router link. A new explicit intent gets
 * the incoming router extras and is passed to pageJumpActor, and its router params are removed
 * only after that call.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.timelines.team.tempgroup.WxqTempGroupPickGoodsActivity

/**
 * 临时群挑货页
 */
class WxkRouterTempGroupPickGoodsAction : ActionHandler {

    override fun callAction(context: Context, intent: Intent): Any? {
        val targetIntent = Intent(context, WxqTempGroupPickGoodsActivity::class.java)
        UrlRouterIntents.copyRouterExtras(intent, targetIntent)
        // Login is not required; the flag is fixed to false rather than read from the router
        // params.
        JumpIntentController.pageJumpActor(targetIntent, context, false)
        UrlRouterIntents.removeRouterParamsAfterJump(targetIntent)
        return null
    }
}
