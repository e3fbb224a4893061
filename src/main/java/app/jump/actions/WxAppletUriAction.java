/*
 * Passes the appletUrl and userName extras to MainJumpController to open the applet from the given
 * context.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainJumpController;

public class WxAppletUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // Success means the leave dialog was shown, whatever the user then chooses in it.
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        String appletUrl = intent.getStringExtra("appletUrl");
        String userName = intent.getStringExtra("userName");
        // Either extra may be null and is passed through unchanged.
        MainJumpController.gotoWxApplet(context, appletUrl, userName);
        return result;
    }
}
