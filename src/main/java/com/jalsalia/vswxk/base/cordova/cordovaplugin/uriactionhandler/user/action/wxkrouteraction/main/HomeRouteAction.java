/*
 * Opens the main activity on the home tab, then adjusts the target from router parameters. A true
 * isFromPush clears the static MainActivity.disAllowSelectHomeTab, and destUrl may switch the
 * target or add stick-to-top extras. The login flag follows the router parameters and stays false
 * without them.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.dordanor.activity.DordaNorActivity;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

/**
 * 首页
 */
public class HomeRouteAction implements ActionHandler{
    @Override
    public Object callAction(Context context, Intent intent) {
        // Kept in a local because the dordaNor branch writes the same index into the intent as
        // key_main_page_init.
        int homeTabIndex =  AppStartupManager.getInstance().indexOfHomeTab("home");
        Intent jumpIntent = MainController.getMainActivityIntent(context, homeTabIndex);
        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        boolean isNeedLogin = false;
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            isNeedLogin = params.isNeedLogin;
            //如果是push过来，不禁选首页tab
            Object isFromPushObj = params.getParamMap().get("isFromPush");
            // The value must be a Boolean object, so a string such as "true" is ignored here.
            if (isFromPushObj instanceof Boolean) {
                Boolean isFromPush = (Boolean) isFromPushObj;
                // This handler only clears the flag and never sets it back. Because the field is
                // static, it stays false for every later reader until other code changes it.
                if (isFromPush != null && isFromPush) {
                    MainActivity.disAllowSelectHomeTab = false;
                }
            }
            Object destUrlObj = params.getParamMap().get("destUrl");
            // "dordaNor" ends on a new intent for DordaNorActivity. "home" keeps the main intent and
            // asks it to stick to the top home tab. Any other value changes nothing.
            if (destUrlObj instanceof String) {
                final String destUrl = (String) destUrlObj;
                if ("dordaNor".equals(destUrl)) {
                    jumpIntent.putExtra("key_main_page_init", homeTabIndex);
                    jumpIntent.putExtra("key_main_page_select_top_tab", "dordaNor");
                    jumpIntent.removeExtra("isSticky");
                    jumpIntent = new Intent(context, DordaNorActivity.class);
                } else if ("home".equals(destUrl)) {
                    // The tab index given when the intent was built stays in place, and these two
                    // extras are added to the same main intent.
                    jumpIntent.putExtra("key_main_page_stick_top", true);
                    jumpIntent.putExtra("key_main_page_select_top_tab", "home");
                }
            }
        }
        // Parameters are stripped from whichever intent is current at this point. After the
        // dordaNor branch, that is the fresh DordaNorActivity intent.
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, isNeedLogin);
        return null;
    }
}
