/*
 * Opens the super coupon page, carrying over only the entranceInfo string from the incoming
 * intent.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 超惠券
 */
public class SuperCouponRouteAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        Intent jumpIntent = MainController.startSuperCouponActivity(context);
        // No router extras are copied. If the incoming intent lacks entranceInfo, getStringExtra
        // yields null and that null is what gets put.
        jumpIntent.putExtra("entranceInfo",intent.getStringExtra("entranceInfo"));
        // This uses the two-argument pageJumpActor, with no login flag passed.
        JumpIntentController.pageJumpActor(jumpIntent, context);
        return null;
    }
}
