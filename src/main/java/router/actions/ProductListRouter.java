/*
 * Handles a router action for a product list screen by copying router extras from the incoming
 * intent onto a new find-goods intent. When router parameters exist but no FindProductModel sits
 * under "Product_List", it attaches one, either taken ready-made from the parameter map or built
 * from category parameters. The jump then starts with the login requirement from the parameters.
 * No task flags are set on this path.
 */
package router.actions;

import android.content.Context;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;

import share.ProductListIntents;

/**
 * 商品列表页
 */
public class ProductListRouter implements ActionHandler {

    public ProductListRouter() {
    }

    @Override
    public Object callAction(Context context, Intent intent) {
        Intent target = ProductListIntents.newFindGoodsIntent(context,null);
        UrlRouterIntents.copyRouterExtras(intent, target);
        UrlRouterParams params = UrlRouterIntents.getRouterParams(target);
        boolean needLogin = false;

        if(params != null) {
            needLogin = params.isNeedLogin;
            // An existing model under "Product_List" is left untouched; without parameters nothing
            // is attached and needLogin stays false.
            if(!(target.getSerializableExtra("Product_List") instanceof FindProductModel)){
                Object obj = params.getParamMap().get("Product_List");
                FindProductModel productModel;
                if(obj instanceof FindProductModel)
                    productModel = (FindProductModel) obj;
                else{
                    productModel = new FindProductModel();
                    productModel.categoryNode = new CategoryNode();
                    // The category is filled from String parameters only. For categoryId "12",
                    // categoryNode.categoryId becomes "12"; missing or non-String values leave the
                    // fields at their defaults.
                    if((obj = params.getParamMap().get("categoryName")) instanceof String)
                        productModel.categoryNode.name = (String) obj;
                    if ((obj = params.getParamMap().get("categoryId")) instanceof String)
                        productModel.categoryNode.categoryId = (String) obj;
                    if ((obj = params.getParamMap().get("categoryType")) instanceof  String)
                        productModel.categoryNode.categoryType = (String) obj;
                }
                target.putExtra("Product_List",productModel);
            }
        }

        UrlRouterIntents.removeRouterParamsAfterJump(target);

        JumpIntentController.pageJumpActor(target, context, needLogin);


        // Always returns null.
        return null;
    }


}
