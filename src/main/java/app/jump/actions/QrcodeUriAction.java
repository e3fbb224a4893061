/*
 * Opens the QR code screen by retargeting the incoming intent itself, so all of its extras reach
 * QrcodeActivity. A null intent returns failure without launching anything.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.ui.activity.QrcodeActivity;

public class QrcodeUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        if(intent != null) {
            result.isSuccess = true;
        } else {
            result.isSuccess = false;
            return result;
        }
        intent.setClass(context, QrcodeActivity.class);
        context.startActivity(intent);
        return result;
    }
}
