package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController

/**
 * 强制用户资料
 */
class UserInfoVerifyForceRouterAction : ActionHandler {

    override fun callAction(context: Context, intent: Intent): Any? {
        // Passing true is the only difference from UserInfoVerifyRouterAction. Copying extras,
        // removing router params and jumping are the same.
        val userInfoVerifyActivityIntent = MainController.getUserInfoVerifyActivityIntent(context, true)
        UrlRouterIntents.copyRouterExtras(intent, userInfoVerifyActivityIntent)
        UrlRouterIntents.removeRouterParamsAfterJump(userInfoVerifyActivityIntent)
        JumpIntentController.pageJumpActor(userInfoVerifyActivityIntent, context, true)
        return null
    }
}
