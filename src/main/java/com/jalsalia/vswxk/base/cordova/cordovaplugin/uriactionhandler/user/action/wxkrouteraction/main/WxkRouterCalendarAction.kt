/*
 * Opens the marketing calendar from a router link. When AppStartupManager has a "calendar" home
 * tab, the main screen opens at that tab's index; otherwise the standalone marketing calendar
 * screen opens. Either target intent gets the incoming router extras and is handed to
 * pageJumpActor.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.AppStartupManager

/**
 * 打开营销日历
 */
class WxkRouterCalendarAction : ActionHandler {

    override fun callAction(context: Context, intent: Intent): Any? {
        val targetIntent: Intent = if (AppStartupManager.getInstance().findHomeTab("calendar") != null) {
            MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("calendar"))
        } else {
            MainController.getMarketingCalendarActivityIntent(context)
        }
        UrlRouterIntents.copyRouterExtras(intent, targetIntent)
        // The login flag is read from targetIntent's router params before
        // removeRouterParamsAfterJump runs on it; null params or a null or false flag both give
        // false.
        val needLogin = UrlRouterIntents.getRouterParams(targetIntent)?.isNeedLogin == true
        UrlRouterIntents.removeRouterParamsAfterJump(targetIntent)
        JumpIntentController.pageJumpActor(targetIntent, context, needLogin)
        return null
    }

}
