/*
 * Runs a robot check before navigating: shows a progress dialog, calls JumpRobotUtil.robotCheck,
 * and in its callback dismisses the dialog and opens either the robot order detail page (type 1)
 * or a web page at the returned destUrl. callAction returns null at once; navigation happens only
 * when the check calls back.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.utils.JumpRobotUtil;

import kotlin.Unit;

/**
 * 机器人检查结果为 1 时打开机器人订单详情，否则打开返回的网页
 */

public class RobotOrderAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        requestRobotOrder(context, intent);
        return null;
    }

    private static void requestRobotOrder(Context context, Intent intent) {
        // The dialog stays up until handleRobotResult dismisses it, so it remains shown if the
        // check never calls back.
        ProgressDialogHelper.showDialog(context);
        // The lambda matches a Kotlin function type, hence the Unit return from handleRobotResult.
        JumpRobotUtil.INSTANCE.robotCheck(((type, destUrl) -> {
            return handleRobotResult(context, intent, type, destUrl);
        }));
    }

    /**
     * type is unboxed by intValue, so a null type would throw here, after the dialog has been
     * dismissed.
     */
    private static Unit handleRobotResult(Context context, Intent intent, Integer type, String destUrl) {
        ProgressDialogHelper.dismissDialog();
        // Only type 1 keeps the router extras of the incoming intent; for example type 0 opens
        // destUrl in the special web page.
        if (type.intValue() == 1) {
            Intent pageIntent = MainController.getRobotOrderDetailActivityIntent(context);
            UrlRouterIntents.copyRouterExtras(intent, pageIntent);
            UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
            JumpIntentController.pageJumpActor(pageIntent, context, true);
        } else {
            MainJumpEntity item = new MainJumpEntity();
            item.destUrl = destUrl;
            // "0" is stored as a String here, as isSupportShare expects.
            item.isSupportShare = "0";
            JumpIntentController.pageJumpActor(MainJumpController.getSpecialWebActivityIntent(context, item), context, true);
        }
        // The Kotlin callback expects Unit; Java returns null for it.
        return null;
    }
}
