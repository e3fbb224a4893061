/*
 * Opens the robot push settings page only when router params hold a String groupNo; the params
 * come from the intent, or from the static fallback when the intent has none.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 机器人消息推送设置，需要 groupNo 参数
 */

public class RobotPushSettingAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The intent's own router params win over the shared fallback.
        UrlRouterParams routerParams = UrlRouterIntents.getRouterParams(intent);
        if (routerParams == null) {
            routerParams = UrlRouterIntents.fallbackParams;
            // Clearing it right after reading makes the fallback single-use, even when the groupNo
            // check then fails.
            UrlRouterIntents.fallbackParams = null;
        }
        // A missing or non-String groupNo means no jump and no error; the groupNo value itself is
        // not put on the page intent here, only copyRouterExtras is applied.
        if (routerParams != null && routerParams.getParamMap().get("groupNo") instanceof String) {
            Intent pageIntent = MainController.getRobotPushSettingActivityIntent(context);
            UrlRouterIntents.copyRouterExtras(intent, pageIntent);
            UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
            JumpIntentController.pageJumpActor(pageIntent, context, true);
        }
        return null;
    }
}
