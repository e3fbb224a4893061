/*
 * Router action that hands the activityName and data extras to ActivityStayTracker.registerStay
 * and reports success, or the failure message, in a CordovaResult.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.smartmate.app.ActivityStayTracker;

/**
 * 执行某个页面
 *
 */
public class StartActivityAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        try {
            String activity = intent.getStringExtra("activityName");
            // An empty or missing activityName is rejected with a message before the tracker is
            // called; data may be null.
            if(TextUtils.isEmpty(activity)) {
                cordovaResult.msg = "activityName is empty";
                return cordovaResult;
            }
            String data = intent.getStringExtra("data");
            ActivityStayTracker.registerStay(context, activity , data);

            cordovaResult.isSuccess = true;
        } catch (Exception e) {
            // Exceptions are not rethrown; their message, which may be null, becomes the result's
            // msg.
            cordovaResult.msg = e.getMessage();
        }
        return cordovaResult;

    }


}
