/*
 * Turns a router call into an in-process local broadcast with the ACTION_GO_BANK_TIXIAN action and
 * reports success. The broadcast carries no extras, and neither the context nor the incoming
 * intent is read.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.commons.utils.VSLog;
import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;

public class EmitEventUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SessionActions.ACTION_GO_BANK_TIXIAN);
        LocalBroadcastHelper.sendLocal(broadcastIntent);
        VSLog.debug("ChallengeSysResult GoEmitEventUriAction");
        return result;
    }
}
