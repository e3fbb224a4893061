package app.garrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.FlutterDemoActivity;

/**
 * Opens the Flutter demo page, passing the router extras on. Always returns null.
 */
public class FlutterDemoAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent target = new Intent(context, FlutterDemoActivity.class);
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        UrlRouterIntents.copyRouterExtras(intent, target);
        UrlRouterIntents.removeRouterParamsAfterJump(target);
        JumpIntentController.pageJumpActor(target, context);
        return null;
    }
}
