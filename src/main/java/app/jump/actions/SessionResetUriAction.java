/*
 * Sends two broadcasts through the application context and reports success.
 * ACTION_PAY_AUTH_NAME_SUCCESS goes first, then ACTION_FINISH_REALNAME_FROM_H5. Neither broadcast
 * carries extras or a package restriction.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.synerel.sdk.base.BaseApplication;
import app.session.SessionActions;

public class SessionResetUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;

        Intent authSuccessIntent = new Intent();
        authSuccessIntent.setAction(SessionActions.ACTION_PAY_AUTH_NAME_SUCCESS);
        BaseApplication.getAppContext().sendBroadcast(authSuccessIntent);


        Intent finishRealNameIntent = new Intent();
        finishRealNameIntent.setAction(SessionActions.ACTION_FINISH_REALNAME_FROM_H5);
        BaseApplication.getAppContext().sendBroadcast(finishRealNameIntent);

        return result;
    }
}
