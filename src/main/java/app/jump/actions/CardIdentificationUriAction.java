/*
 * Opens the card identification screen. It forwards three string extras from the incoming intent
 * and hands the jump to JumpIntentController. Success is set before the jump, so it says nothing
 * about whether the page opened.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.ui.activity.CardIdentificationActivity;

public final class CardIdentificationUriAction implements ActionHandler
{

    @Override
    public Object callAction(Context context, Intent intent) {
        final CordovaResult result =  new CordovaResult();
        result.isSuccess = true;

        // The system id defaults to an empty string when either the intent or the extra is
        // missing, so the target page never receives null for it.
        String systemId = "";
        if (intent != null) {
            systemId = intent.getStringExtra("key_system_id");
            systemId = (systemId == null) ? "" : systemId;
        }

        // Unlike the system id, the two check flags stay null when absent and are forwarded as
        // null extras.
        String realNameCheck = null;
        if(intent != null) {
            realNameCheck = intent.getStringExtra("accountRealNameCheck");
        }
        String idCardVerify = null;
        if(intent != null) {
            idCardVerify = intent.getStringExtra("isIdCardVerify");
        }
        Intent localIntent = new Intent(context, CardIdentificationActivity.class);
        localIntent.putExtra("key_system_id", systemId);
        localIntent.putExtra("accountRealNameCheck", realNameCheck);
        localIntent.putExtra("isIdCardVerify", idCardVerify);
        JumpIntentController.pageJumpActor(localIntent, context);

        return result;
    }
}
