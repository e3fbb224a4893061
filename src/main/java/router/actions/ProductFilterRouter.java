/*
 * Handles a router action by building an intent for the product filter list screen and copying the
 * incoming intent's router extras onto it. When no FindProductModel is attached under the screen's
 * tag, one is taken from the parameter map or assembled from its string parameters. Task flags are
 * then set from the model, and the jump starts with the login requirement read from the
 * parameters.
 */
package router.actions;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;

import share.ProductListIntents;

public class ProductFilterRouter implements ActionHandler {

    public ProductFilterRouter() {
    }

    public static final String productTag = ProductFilterListActivity.TAG;

    @Override
    public Object callAction(Context context, Intent intent) {
        FindProductModel productModel = null;
        Intent target = ProductListIntents.newProductFilterIntent(context, null);
        UrlRouterIntents.copyRouterExtras(intent, target);
        UrlRouterParams params = UrlRouterIntents.getRouterParams(target);
        // Stays false when the target carries no router parameters.
        boolean needLogin = false;

        if (params != null) {
            needLogin = params.isNeedLogin;
            // A FindProductModel already on the target wins; only otherwise is one looked up in,
            // or built from, the parameter map.
            if (!(target.getSerializableExtra(productTag) instanceof FindProductModel)) {
                Object obj = params.getParamMap().get(productTag);
                if (obj instanceof FindProductModel)
                    productModel = (FindProductModel) obj;
                else {
                    productModel = new FindProductModel();
                    // Each parameter is copied only when it is a String. For keyword "shoes",
                    // keyWord becomes "shoes"; a missing or non-String value leaves the field at
                    // its default.
                    if ((obj = params.getParamMap().get("keyword")) instanceof String) {
                        productModel.keyWord = (String) obj;
                    }
                    if ((obj = params.getParamMap().get("adCode")) instanceof String) {
                        productModel.adCode = (String) obj;
                    }
                    if ((obj = params.getParamMap().get("tid")) instanceof String) {
                        productModel.tid = (String) obj;
                    }
                    // Only a built model gets this fresh CategoryNode; a ready-made model from the
                    // map keeps its own.
                    productModel.categoryNode = new CategoryNode();
                }
                target.putExtra(ProductFilterListActivity.TAG, productModel);
            } else
                productModel = (FindProductModel) target.getSerializableExtra(productTag);
            // A non-empty entranceInfo already on the target is kept; the parameter only fills a
            // missing or empty one.
            if (TextUtils.isEmpty(target.getStringExtra("entranceInfo"))) {
                Object entranceInfo = params.getParamMap().get("entranceInfo");
                if (entranceInfo instanceof String) {
                    target.putExtra("entranceInfo", (String) entranceInfo);
                }
            }
        } else {
            // Without parameters the model is only read from the extras, so productModel stays
            // null and addTaskFlags receives null when none is attached.
            if (target.getSerializableExtra(productTag) instanceof FindProductModel)
                productModel = (FindProductModel) target.getSerializableExtra(productTag);
        }
        ProductListIntents.addTaskFlags(target, productModel);
        UrlRouterIntents.removeRouterParamsAfterJump(target);

        JumpIntentController.pageJumpActor(target, context, needLogin);

        // Always returns null; the action's effect is the page jump.
        return null;
    }
}
