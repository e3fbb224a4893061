/*
 * Opens the share invited code page, passing the pageSource extra and an optional showWxSmall
 * flag, and reports success.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainController;

/**=
 * @Description 跳转到分享邀请码
 */
public class ShareInvitedCodeUriAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        // Kept as a nullable Boolean so an absent extra passes null, which is distinct from an
        // explicit false.
        Boolean showWxSmall = null;
        if(intent.hasExtra("showWxSmall")){
            showWxSmall = intent.getBooleanExtra("showWxSmall", false);
        }
        String from = intent.getStringExtra("pageSource");
        MainController.startShareInvitedCodeActivity(context, showWxSmall, from);
        return result;
    }
}
