/*
 * Opens the income tax screen when the URL router dispatches this action, and always returns null.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user

import android.content.Context
import android.content.Intent
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController

class IncomeTaxRouterAction : ActionHandler{
    override fun callAction(context: Context, intent: Intent): Any? {
        val incomeTaxActivityIntent = IncomeTaxController.getInstance().createIncomeTaxIntent(context)
        UrlRouterIntents.copyRouterExtras(intent, incomeTaxActivityIntent)
        // This has to run after copyRouterExtras, because the removal acts on the target intent
        // that the copy has just filled. Swapping the two steps would leave the copied router
        // parameters on the launched intent.
        UrlRouterIntents.removeRouterParamsAfterJump(incomeTaxActivityIntent)
        JumpIntentController.pageJumpActor(incomeTaxActivityIntent, context, true)
        return null
    }
}
