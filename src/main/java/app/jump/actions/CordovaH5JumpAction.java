/*
 * Opens the H5 page given by the destUrl extra in a Cordova H5 activity with an empty title, and
 * reports success without waiting for the page to load.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

public class CordovaH5JumpAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        MainJumpEntity jumpEntity=new MainJumpEntity();
        jumpEntity.destUrl=intent.getStringExtra("destUrl");
        String url = jumpEntity.destUrl;
        // MainController.CordovaH5ActivityBuilder builds the activity from the given context and
        // url and starts it in one chain.
        new MainController.CordovaH5ActivityBuilder(context, url).setTitle("").startActivity();//不传标题
        return cordovaResult;
    }
}
