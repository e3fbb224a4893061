/*
 * Opens the account info page for the user held in UserCache. It does nothing when no user info is
 * cached, and the returned CordovaResult reports success either way.
 */
package app.jump.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;

import user.cache.UserCache;

/**
 * 跳转到用户帐户信息页面
 */
public class AccountInfoJumpAction implements ActionHandler {
    @Override
    public Object callAction(Context pContext, Intent pIntent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;

        UserInfoEntity userInfoEntity = UserCache.getInstance().getUserInfo();
        // Without cached user info there is nothing to show, so the jump is skipped but the result
        // still reports success.
        if (userInfoEntity != null){
            UserInfoController.getInstance().startAccountInfoActivity(pContext,userInfoEntity);
        }

        return cordovaResult;
    }
}
