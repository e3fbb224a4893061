/*
 * Starts face verification for an H5 page. It gets the launcher intent from MainController, marks
 * it as coming from H5 and copies six string extras across under the same keys. It then starts the
 * intent from the given context.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * @description h5调起人脸核验
 */
public class FaceVerifyUriAction implements ActionHandler
{
    @Override
    public Object callAction(Context context, Intent intent)
    {
        CordovaResult result = new CordovaResult();
        result.isSuccess = true;

        Intent pageIntent = MainController.startFaceVerifyLauncherActivity(context);
        // Receivers can use key_is_from_h5 to tell this path apart. Any of the six copied extras
        // that is absent from the incoming intent is put as null.
        pageIntent.putExtra("key_is_from_h5", true);
        pageIntent.putExtra("key_system_id", intent.getStringExtra("key_system_id"));
        pageIntent.putExtra("key_request_id", intent.getStringExtra("key_request_id"));
        pageIntent.putExtra("key_scene", intent.getStringExtra("key_scene"));
        pageIntent.putExtra("key_liveness_type", intent.getStringExtra("key_liveness_type"));
        pageIntent.putExtra("key_id_name", intent.getStringExtra("key_id_name"));
        pageIntent.putExtra("key_id_number", intent.getStringExtra("key_id_number"));
        context.startActivity(pageIntent);
        return result;
    }
}
