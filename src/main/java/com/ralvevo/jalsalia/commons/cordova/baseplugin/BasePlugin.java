/*
 * Sets up the "base" plugin. After the parent's initialize has run, it sets the plugin name to
 * "base" and fills the inherited actionMap with one new action object for each constant from
 * CordovaActionConstants.base, so each action name that a web page sends to this plugin has a
 * handler. Entries are added only inside initialize, so none of these handlers is registered until
 * initialize has been called. The actions cover page navigation, capability and version queries,
 * event emission, service and activity-stay registration, image selection, location, toasts, phone
 * calls, page refreshes and closing the current page.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.CallPhoneAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.CheckSupportApiAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.CloseCurrentPageAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.EmitEventAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetAppVersionAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetModuleSupportApiAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetProtocolVersionAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetSupportModuleAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GetUniveralProtocolSupportResultAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GoPrePageAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.GoToExternalBrowserAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RefreshGiftCouponPageAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RefreshPageAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RegisterActivityStayAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RegisterServiceAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RequestLocationAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.RouteToAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.SelectImagesAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.SendActivityCpAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.ShowContactUsAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.ShowToastAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UnregisterActivityStayAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.UnregisterServiceAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction.WxkRouteToAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.WXKLoginResultAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.jalsalia.vswxk.commons.utils.VSLog;

public class BasePlugin extends BaseCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Called first, so the parent's setup with cordova and webView is finished before this
        // class writes plugin and actionMap.
        super.initialize(cordova, webView);

        VSLog.debug("ChallengeSysResult initialize");
        // Because this assignment comes after super.initialize, it replaces any value the parent
        // left in plugin.
        this.plugin = "base";
        // Each constant gets its own new instance, built once for each initialize call.
        actionMap.put(CordovaActionConstants.base.ACTION_GOPREPAGE, new GoPrePageAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GETMODULESUPPORTAPI, new GetModuleSupportApiAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GETSUPPORTMODULE, new GetSupportModuleAction());
        actionMap.put(CordovaActionConstants.base.ACTION_CHECKSUPPORTAPI, new CheckSupportApiAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GETAPPVERSION, new GetAppVersionAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GETPROTOCOLVERSION, new GetProtocolVersionAction());
        actionMap.put(CordovaActionConstants.base.ACTION_EMITEVENT, new EmitEventAction());
        // ACTION_SHOWACTIVITY is handled by WXKLoginResultAction, which opens a page only when the
        // call's "name" parameter is "wxk_login"; any other name gives an unsuccessful result.
        actionMap.put(CordovaActionConstants.base.ACTION_SHOWACTIVITY, new WXKLoginResultAction());
        actionMap.put(CordovaActionConstants.base.ACTION_SHOWCONTACTUS, new ShowContactUsAction());
        actionMap.put(CordovaActionConstants.base.ACTION_REGISTERSERVICE, new RegisterServiceAction());
        actionMap.put(CordovaActionConstants.base.ACTION_UNREGISTERSERVICE, new UnregisterServiceAction());
        actionMap.put(CordovaActionConstants.base.ACTION_SELECT_IMAGES, new SelectImagesAction());
        actionMap.put(CordovaActionConstants.base.ACTION_ROUTE_TO, new RouteToAction());
        actionMap.put(CordovaActionConstants.base.ACTION_CHECK_PROTOCOL_SUPPORT, new GetUniveralProtocolSupportResultAction());
        actionMap.put(CordovaActionConstants.base.ACTION_WXK_ROUTE_TO, new WxkRouteToAction());
        actionMap.put(CordovaActionConstants.base.ACTION_GOTOEXTERNALBROWSER, new GoToExternalBrowserAction());
        actionMap.put(CordovaActionConstants.base.ACTION_SHOW_TOAST, new ShowToastAction());
        actionMap.put(CordovaActionConstants.base.ACTION_CALL_PHONE, new CallPhoneAction());
        actionMap.put(CordovaActionConstants.base.ACTION_REQUEST_LOCATION, new RequestLocationAction());
        actionMap.put(CordovaActionConstants.base.ACTION_REFRESH_PAGE, new RefreshPageAction());
        actionMap.put(CordovaActionConstants.base.ACTION_CLOSE_CURRENT_PAGE, new CloseCurrentPageAction());
        actionMap.put(CordovaActionConstants.base.ACTION_REFRESH_GIFT_COUPON_PAGE, new RefreshGiftCouponPageAction());
        actionMap.put(CordovaActionConstants.base.ACTION_SEND_ACTIVITY_CP, new SendActivityCpAction());
        actionMap.put(CordovaActionConstants.base.ACTION_REGISTER_ACTIVITY_STAY, new RegisterActivityStayAction());
        actionMap.put(CordovaActionConstants.base.ACTION_UNREGISTER_ACTIVITY_STAY, new UnregisterActivityStayAction());
    }
}
