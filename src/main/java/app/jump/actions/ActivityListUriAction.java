/*
 * Handles a router action by opening the activity list screen from the given context and reporting
 * success. The incoming intent is ignored, and success is set before the launch is attempted.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.ui.activity.ActivityListActivity;

/**
 * 跳转到活动列表
 */

public class ActivityListUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        Intent pageIntent = new Intent(context, ActivityListActivity.class);
        context.startActivity(pageIntent);
        return result;
    }
}
