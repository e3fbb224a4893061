/*
 * Routes to the withdraw record page via an explicit WithdrawRecordActivity intent, copying router
 * extras onto it and clearing router params before the jump.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.table.ui.activity.WithdrawRecordActivity;

/**
 * 提现记录
 */

public class WithdrawRecordAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent targetIntent = new Intent(context, WithdrawRecordActivity.class);
        UrlRouterIntents.copyRouterExtras(intent, targetIntent);
        UrlRouterIntents.removeRouterParamsAfterJump(targetIntent);
        // The flag passed here is true, the same as in WithdrawHistoryAction.
        JumpIntentController.pageJumpActor(targetIntent, context, true);
        return null;
    }
}
