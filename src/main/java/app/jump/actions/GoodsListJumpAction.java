/*
 * Opens the common goods list landing page. The list id, top-shown goods id, titles, sort
 * settings, ad code and entrance info are copied from the incoming intent onto the landing intent.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.jalsalia.vswxk.main.controller.MainController;

/**
 * 进入专场商品列表
 */
public class GoodsListJumpAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent){
        CordovaResult cordovaResult = new CordovaResult();
        cordovaResult.isSuccess = true;
        Intent targetIntent = MainController.getCommonGoodsListLandingIntent(context);
        // Extras are copied one by one, so any extra not named here does not reach the list page,
        // and absent ones are put as null.
        targetIntent.putExtra("goodsListId",intent.getStringExtra("goodsListId"));
        targetIntent.putExtra("topShowGoodsId",intent.getStringExtra("topShowGoodsId"));
        targetIntent.putExtra("title",intent.getStringExtra("title"));
        targetIntent.putExtra("subTitle",intent.getStringExtra("subTitle"));
        targetIntent.putExtra("sortFieldName",intent.getStringExtra("sortFieldName"));
        targetIntent.putExtra("sort",intent.getStringExtra("sort"));
        targetIntent.putExtra("adCode", intent.getStringExtra("adCode"));
        targetIntent.putExtra("entranceInfo", intent.getStringExtra("entranceInfo"));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)){
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(targetIntent);
        return cordovaResult;
    }
}
