/*
 * Starts a batch product share from a JavaScript call. execAction passes the arguments to
 * addEnterBusinessParams and marks the result successful. doShareProduct then sends the productIds
 * value to the router as the product_id extra.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 功能描述:批量分享商品
 */
public class ShareBatchProductAction extends BaseCordovaAction {

    /**
     * Routes only when the converted list is non-empty. If productIds is absent the extra is an
     * empty string, and if it repeats, the last value wins. Exceptions propagate to execAction.
     */
    private void doShareProduct(Context ctx, JSONArray args) throws Exception {
        List<CordovaParam> lp = JsonUtil.toList(args);

        if (lp.size() > 0) {
            String product_id = "";
            for (CordovaParam param : lp) {
                if ("productIds".equals(param.key)) {
                    product_id = param.value;
                }
            }

            Intent intent = new Intent();
            intent.putExtra("product_id", product_id);
            String actionName = "viprouter://host/action/batch_share_product";
            UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
        }
    }

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            addEnterBusinessParams(cordova, args);
            // Set before sharing, so a failure inside doShareProduct still returns success. Only a
            // throw from addEnterBusinessParams leaves the flag unset.
            result.isSuccess = true;
            doShareProduct(ctx,args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
