/*
 * Shows the msg extra as a toast and reports success.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.utils.ToastManager;

public class ToastUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        String msg = intent.getStringExtra("msg");
        long duration = intent.getLongExtra("duration", 3000);
        // Duration defaults to 3000. Any value up to 3000 passes true as the flag and longer ones
        // pass false; for example, 5000 gives false.
        ToastManager.showToastWithFlag(context, msg, duration <= 3000);
        return result;
    }
}
