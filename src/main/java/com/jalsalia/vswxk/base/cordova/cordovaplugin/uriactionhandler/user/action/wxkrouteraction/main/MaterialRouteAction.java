/*
 * Opens the main activity on the material tab. Before anything is read from the incoming intent,
 * it sends a local broadcast, so that broadcast goes out on every call. It then forwards an
 * optional integer tab_index and an optional string module_id from the router parameters, with the
 * login flag taken from them and false without them.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import java.util.Map;

/**
 * 素材
 */
public class MaterialRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // The tab index comes from the name material, looked up in AppStartupManager on each call.
        Intent jumpIntent = MainController.getMainActivityIntent(context, AppStartupManager.getInstance().indexOfHomeTab("material"));

        // 刷新PGC数据
        LocalBroadcastHelper.sendAction(SessionActions.ACTION_JUMP_TO_PGC_NEED_REFRESH);

        UrlRouterIntents.copyRouterExtras(intent, jumpIntent);
        boolean isNeedLogin = false;
        UrlRouterParams params = UrlRouterIntents.getRouterParams(jumpIntent);
        if (params != null) {
            isNeedLogin = params.isNeedLogin;
            Map<String, Object> map = params.getParamMap();
            Object index = map.get("tab_index");
            // tab_index must already be an Integer in the map. A String such as "2" is not
            // converted and is dropped.
            if (index instanceof Integer) {
                // Unboxed so the extra is stored as an int, which readers must fetch with
                // getIntExtra.
                jumpIntent.putExtra("tab_index", ((Integer) index).intValue());
            }
            Object module_id = map.get("module_id");
            // A module_id of any type other than String is dropped.
            if (module_id instanceof String) {
                jumpIntent.putExtra("module_id", (String) module_id);
            }
        }
        // Stripping happens before the jump, after both plain extras have been lifted out.
        UrlRouterIntents.removeRouterParamsAfterJump(jumpIntent);
        JumpIntentController.pageJumpActor(jumpIntent, context, isNeedLogin);
        return null;
    }
}
