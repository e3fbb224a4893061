/*
 * Requests the timelines configuration, then opens the new timelines detail screen with the router
 * extras copied from the incoming intent. After the jump, it removes the router params from the
 * page intent. It returns null instead of a result.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.timelines.TimeLinesConfig;
import com.jalsalia.vswxk.timelines.TimeLinesDetailActivityNew;

public class TimeLinesDetailUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        Intent pageIntent = new Intent(context, TimeLinesDetailActivityNew.class);
        UrlRouterIntents.copyRouterExtras(intent, pageIntent);
        JumpIntentController.pageJumpActor(pageIntent ,context, false);
        UrlRouterIntents.removeRouterParamsAfterJump(pageIntent);
        return null;
    }
}
