/*
 * Opens the sales team detail page when router params hold a SalesTeamData object, reading params
 * from the intent first and from the static fallback otherwise.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent;

/**
 * 打开销售团队详情页，需要 salesTeamData 参数
 */
public class TeamDetailAction implements ActionHandler{
    @Override
    public Object callAction(Context context, Intent intent) {

        // Router params attached to the intent take priority over the shared fallback.
        UrlRouterParams routerParams = UrlRouterIntents.getRouterParams(intent);
        if (routerParams == null) {
            routerParams = UrlRouterIntents.fallbackParams;
            // The fallback is cleared as soon as it is taken, so it serves a single action even if
            // the check below fails.
            UrlRouterIntents.fallbackParams = null;
        }
        // The check is on type, not just presence: a String or any other object under
        // salesTeamData makes the action do nothing. The object is not put on the page intent
        // directly; only copyRouterExtras is applied before the jump.
        if (routerParams != null && routerParams.getParamMap().get("salesTeamData") instanceof IncomeSalesTeamContent.SalesTeamData) {
            Intent pageIntent = MainController.getTeamDetailActivityIntent(context);
            UrlRouterIntents.copyRouterExtras(intent, pageIntent);
            UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
            JumpIntentController.pageJumpActor(pageIntent, context, true);
        }
        return null;
    }
}
