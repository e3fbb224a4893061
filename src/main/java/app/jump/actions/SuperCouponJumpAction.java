/*
 * Opens the super coupon page. MainController supplies the intent, the entranceInfo extra is
 * copied onto it, and JumpIntentController performs the launch from the given context.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 超级红包页面
 */
public class SuperCouponJumpAction implements ActionHandler {
    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        // The intent is only built here; the launch happens in pageJumpActor.
        Intent intent = MainController.startSuperCouponActivity(pContext);
        intent.putExtra("entranceInfo", pIntent.getStringExtra("entranceInfo"));
        JumpIntentController.pageJumpActor(intent, pContext);
        return cordovaResult;
    }
}
