/*
 * Unregisters stay tracking for the given context through ActivityStayTracker. On success
 * isSuccess is set; otherwise the exception's message goes into msg.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.smartmate.app.ActivityStayTracker;

public class SmartMateStartUriAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        try {
            ActivityStayTracker.unregisterStay(context);
            result.isSuccess = true;
        } catch (Exception e) {
            result.msg = e.getMessage();
        }
        return result;
    }
}
