/*
 * Route handler that builds an explicit intent for FavouriteActivity and hands it to
 * JumpIntentControllerKotlinImpl.pageJumpActor with the flag true; the incoming intent is never
 * read, so no router extras reach the new screen.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.JumpIntentControllerKotlinImpl;
import com.jalsalia.vswxk.promotion.ui.activity.FavouriteActivity;

public class FavouriteRouteAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent newIntent = new Intent();
        newIntent.setClass(context, FavouriteActivity.class);
        JumpIntentControllerKotlinImpl.pageJumpActor(newIntent, context, true);
        return null;
    }

}
