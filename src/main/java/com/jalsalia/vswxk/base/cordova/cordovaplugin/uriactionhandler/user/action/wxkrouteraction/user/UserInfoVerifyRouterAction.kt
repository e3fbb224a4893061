package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController

/**
 * 用户资料
 */
class UserInfoVerifyRouterAction : ActionHandler {

    override fun callAction(context: Context, intent: Intent): Any? {
        // The flow matches UserInfoVerifyForceRouterAction except for this flag. This variant
        // passes false and the force variant passes true.
        val userInfoVerifyActivityIntent = MainController.getUserInfoVerifyActivityIntent(context, false)
        UrlRouterIntents.copyRouterExtras(intent, userInfoVerifyActivityIntent)
        UrlRouterIntents.removeRouterParamsAfterJump(userInfoVerifyActivityIntent)
        JumpIntentController.pageJumpActor(userInfoVerifyActivityIntent, context, true)
        return null
    }
}
