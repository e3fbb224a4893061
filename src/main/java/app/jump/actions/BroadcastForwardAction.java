/*
 * Router action that rebroadcasts its incoming Intent, with all extras intact, under the
 * sendCpEventAction action, provided an activityName extra is present.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;

import app.broadcast.BroadcastActions;

/**
 * 广播转发
 *
 */
public class BroadcastForwardAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult cordovaResult = new CordovaResult();
        // Any exception is swallowed, leaving the result without a message or success flag.
        try {
            String activity = intent.getStringExtra("activityName");
            if(TextUtils.isEmpty(activity)) {
                cordovaResult.msg = "activityName is empty";
                return cordovaResult;
            }
            // The incoming intent itself is mutated and sent, so its original action is
            // overwritten.
            intent.setAction(BroadcastActions.sendCpEventAction);
            context.sendBroadcast(intent);
            cordovaResult.isSuccess = true;
        } catch (Exception e) {
        }
        return cordovaResult;

    }


}
