/*
 * Sets up the "shopping" plugin. After the parent's initialize it names the plugin "shopping" and
 * adds eight navigation handlers to the inherited actionMap, each keyed by a
 * CordovaActionConstants.shopping constant. They open the home page, a goods detail page, a goods
 * list, best sellers, material, income, the material-to-link page and the daily red envelope list.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.GoHomeAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowBestSellerAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowDailyRedEnvelopeAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowGoodsDetailAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowGoodsListAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowIncomeAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowMaterialAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shoppingaction.ShowTransferlinkAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

public class ShoppingPlugin extends BaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Set after super.initialize, so this name replaces any value the parent gave plugin.
        this.plugin = "shopping";

        actionMap.put(CordovaActionConstants.shopping.ACTION_GOHOME, new GoHomeAction());
        // Goods detail and goods list are separate keys with separate handler instances, so a page
        // must pick the key that matches the view it wants.
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOWGOODSDETAIL, new ShowGoodsDetailAction());
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_BEST_SELLER, new ShowBestSellerAction());
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_GOODS_LIST, new ShowGoodsListAction());

        //素材模块跳转
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_MATERIAL, new ShowMaterialAction());

        //会员中心收益模块跳转
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_INCOME, new ShowIncomeAction());

        //素材转链接页面跳转
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_TRANSFER_LINK, new ShowTransferlinkAction());

        //每日红包列表
        actionMap.put(CordovaActionConstants.shopping.ACTION_SHOW_DAILY_RED_ENVELOPE, new ShowDailyRedEnvelopeAction());
    }
}
