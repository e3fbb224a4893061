/*
 * Sets up the "share" plugin. Once the parent's initialize has run, it names the plugin "share"
 * and adds nine share handlers to the inherited actionMap, each keyed by a
 * CordovaActionConstants.share constant. The handlers cover product, batch-product, invite and
 * reward sharing, the share panel in two versions, a share web view, a middle page and opening an
 * applet.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.GoShareMiddlePageAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.GoShareWebviewAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.GoWxAppletAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShareBatchProductAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShareInviteFriendAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShareProductAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShareRewardsAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShowSharePanelAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.ShowSharePanelV2Action;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

public class SharePlugin extends BaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Set after super.initialize, so this name replaces any value the parent gave plugin.
        this.plugin = "share";

        actionMap.put(CordovaActionConstants.share.ACTION_SHAREPRODUCT, new ShareProductAction());
        // ACTION_SHARESPECIAL is handled by ShareInviteFriendAction, so a call under that name
        // goes to the invite-friend handler.
        actionMap.put(CordovaActionConstants.share.ACTION_SHARESPECIAL, new ShareInviteFriendAction());
        actionMap.put(CordovaActionConstants.share.ACTION_GOSHAREWEBVIEW, new GoShareWebviewAction());
        actionMap.put(CordovaActionConstants.share.ACTION_SHOWSHAREPANEL, new ShowSharePanelAction());
        actionMap.put(CordovaActionConstants.share.ACTION_SHARE_REWARDS, new ShareRewardsAction());
        actionMap.put(CordovaActionConstants.share.ACTION_SHARE_GO_APPLETS, new GoWxAppletAction());
        actionMap.put(CordovaActionConstants.share.ACTION_SHARE_MIDDLE_PAGE, new GoShareMiddlePageAction());
        //分享会场多商品
        actionMap.put(CordovaActionConstants.share.ACTION_SHARE_BATCH_PRODUCT, new ShareBatchProductAction());
        // The share panel has two separate keys: ACTION_SHOWSHAREPANEL goes to
        // ShowSharePanelAction and this one goes to ShowSharePanelV2Action, so a page can call
        // either version.
        actionMap.put(CordovaActionConstants.share.ACTION_SHOW_SHARE_PANEL_V2, new ShowSharePanelV2Action());
    }
}
