package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainJumpController;

public class WxAppletUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        // isSuccess is never set here, so the result is returned as constructed, whatever
        // gotoWxApplet does.
        CordovaResult result = new CordovaResult();
        String appletUrl = intent.getStringExtra("appletUrl");
        String userName = intent.getStringExtra("userName");
        MainJumpController.gotoWxApplet(context, appletUrl, userName);
        return result;
    }
}
