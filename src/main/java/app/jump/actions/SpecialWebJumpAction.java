/*
 * Opens a special-event web page. The destUrl, share support, ad code and entrance info go into a
 * MainJumpEntity that is used to build the intent. Five share-related extras are then copied onto
 * that intent before it starts.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

/**
 * 持专场url跳转到H5页面
 */
public class SpecialWebJumpAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        MainJumpEntity jumpEntity=new MainJumpEntity();
        jumpEntity.destUrl = intent.getStringExtra("destUrl");
        jumpEntity.isSupportShare =intent.getStringExtra("isSupportShare");
		jumpEntity.adCode = intent.getStringExtra("adCode");

		jumpEntity.entranceInfo = intent.getStringExtra("entranceInfo");

        // These values bypass the entity and travel to the page as plain extras under the same
        // names they arrived with.
        String ucode = intent.getStringExtra("ucode");
        String share_type = intent.getStringExtra("share_type");
        String share_id = intent.getStringExtra("share_id");
        String land_url = intent.getStringExtra("land_url");
        String share_method = intent.getStringExtra("share_method");

        // MainJumpController supplies the target intent, and the extras added after it reach the
        // page alongside the entity's data.
        Intent targetIntent = MainJumpController.getSpecialWebActivityIntent(context,jumpEntity);
        targetIntent.putExtra("ucode", ucode);
        targetIntent.putExtra("share_type", share_type);
        targetIntent.putExtra("share_id", share_id);
        targetIntent.putExtra("land_url", land_url);
        targetIntent.putExtra("share_method", share_method);

        context.startActivity(targetIntent);

        return cordovaResult;
    }
}
