/*
 * Routes to one of two timeline pages, chosen from the other-info part of TimeLinesConfig's data
 * config. UserTimelinesActivity is used when profile access is allowed, and MyTimelinesActivity
 * otherwise. Router extras are copied into the chosen intent before the jump, and router params
 * are removed from it afterwards.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.OtherInfo;
import com.jalsalia.vswxk.timelines.MyTimelinesActivity;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;
import com.jalsalia.vswxk.timelines.UserTimelinesActivity;

//我与我粉的页面入口
public class UserTimelinesRouteAction implements ActionHandler {
    public UserTimelinesRouteAction() {
    }

    @Override
    public Object callAction(final Context context, Intent intent) {
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        Intent rIntent;
        // The data config is read right after requestTimelinesDataConfig is called, so the choice
        // uses whatever config is held at that moment. A null config gives a null otherInfo, which
        // leads to MyTimelinesActivity.
        OtherInfo otherInfo = (TimeLinesConfig.INSTANCE.getDataConfig() != null ) ?  TimeLinesConfig.INSTANCE.getDataConfig().getOtherInfo() : null;
        // Boolean.TRUE.equals treats a null flag like false, so only an explicit true selects
        // UserTimelinesActivity.
        if (otherInfo != null && Boolean.TRUE.equals(otherInfo.getAllowAccessProfile())) { //我粉
            rIntent = new Intent(context, UserTimelinesActivity.class);
        } else { //我发
            rIntent = new Intent(context, MyTimelinesActivity.class);
        }
        UrlRouterIntents.copyRouterExtras(intent, rIntent);
        JumpIntentController.pageJumpActor(rIntent, context,  false);
        UrlRouterIntents.removeRouterParamsAfterJump(rIntent);
        return null;
    }

}
