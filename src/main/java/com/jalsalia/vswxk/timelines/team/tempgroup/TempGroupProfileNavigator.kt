/*
 * Opens a message sender's profile page through the URL router after a chain of guards, each of
 * which returns silently when it fails. It needs a non-null sender, a sender type other than 2 or
 * 3, loaded config with allowAccessProfile true, a resolvable ucode and a BaseCommonActivity
 * context before it requests login and starts the route.
 */
package com.jalsalia.vswxk.timelines.team.tempgroup

import android.content.Context
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.team.tempgroup.data.TempGroupSender
import app.res3.SessionUtils

internal object TempGroupProfileNavigator {

    /**
     * Prefers the sender's own non-empty ucode. Otherwise, if the config userId "42" parses to the
     * sender's id 42, it uses the session ucode. A non-numeric userId parses to null and never
     * matches.
     */
    private fun resolveProfileUcode(sender: TempGroupSender): String? {
        sender.ucode?.takeIf { it.isNotEmpty() }?.let { return it }
        val currentUserId = TimeLinesConfig.getDataConfig()?.userInfo?.userId?.toIntOrNull()
        // Without an explicit ucode, only the current user's own profile can be resolved
        if (sender.senderUserId != null && sender.senderUserId == currentUserId) {
            return SessionUtils.getUcode()?.takeIf { it.isNotEmpty() }
        }
        return null
    }

    fun openSenderProfile(context: Context, sender: TempGroupSender?) {
        if (sender == null) {
            return
        }
        if (sender.senderType == 2 || sender.senderType == 3) {
            return
        }
        val config = TimeLinesConfig.getDataConfig() ?: return
        if (config.otherInfo?.allowAccessProfile != true) {
            return
        }
        val targetUcode = resolveProfileUcode(sender) ?: return
        // Login and routing go through BaseCommonActivity, so any other kind of context does
        // nothing.
        val activity = context as? BaseCommonActivity ?: return
        activity.requestLoginForCallback(true) { loginContext ->
            val params = UrlRouterParams().apply {
                pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                paramMap["targetUcode"] = targetUcode
                // A missing userType is sent as 1.
                paramMap["userType"] = (sender.userType ?: 1).toString()
                paramMap["visitSource"] = "1"
            }
            UrlRouterManager.getInstance().startRoute(loginContext, params)
        }
    }
}
