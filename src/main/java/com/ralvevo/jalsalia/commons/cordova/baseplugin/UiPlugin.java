/*
 * Sets up the "ui" plugin. After the parent's initialize it names the plugin "ui" and adds five
 * handlers for page chrome: pull-to-refresh, the nav bar's right button, an invitation head
 * button, a floating menu and a subscribe menu bar.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.EnablePullRefreshAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.SetInvitationHeadButtonAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.SetMenuFloatingAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.SetNavRightButtonAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction.SetSubscribeMenuBarAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

public class UiPlugin extends BaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        this.plugin = "ui";

        actionMap.put(CordovaActionConstants.ui.ACTION_ENABLE_PULL_REFRESH, new EnablePullRefreshAction());
        // This key is the literal "wxkSetNavRightButton" rather than a constant, so a page must
        // send exactly that string, and renaming a constant in CordovaActionConstants.ui leaves
        // this key unchanged.
        actionMap.put("wxkSetNavRightButton", new SetNavRightButtonAction());
        actionMap.put(CordovaActionConstants.ui.ACTION_WXK_SET_INVITATION_HEAD_BUTTON, new SetInvitationHeadButtonAction());
        actionMap.put(CordovaActionConstants.ui.ACTION_SETMENUFLOATING, new SetMenuFloatingAction());
        actionMap.put(CordovaActionConstants.ui.ACTION_SETSUBSCRIBEMENUBAR, new SetSubscribeMenuBarAction());
    }
}
