package app.jump.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

/**
 * 通用h5跳转: opens destUrl in the app's web page. An empty destUrl opens nothing and reports
 * failure.
 */
public class WebViewJumpAction implements ActionHandler {

    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        String destUrl = intent.getStringExtra("destUrl");
        if (TextUtils.isEmpty(destUrl)) {
            result.isSuccess = false;
            return result;
        }
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.destUrl = destUrl;
        MainJumpController.JumpToDetails(context, jumpEntity);
        result.isSuccess = true;
        return result;
    }
}
