/*
 * Opens the invite-friend share route from a JavaScript call and picks the intent by the type
 * argument. invite sends an empty intent. showWxSmall sends a showWxSmall flag together with
 * pageSource. Any other type routes nothing. The result is marked successful whenever the
 * arguments convert without throwing, even if nothing was routed.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import java.util.List;

import org.json.JSONArray;

/**
 * 功能描述:邀请新用户
 */
public class ShareInviteFriendAction extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordova, Context ctx, JSONArray args) {
        CordovaResult result = new CordovaResult();
        try {
            List<CordovaParam> lp = JsonUtil.toList(args);
            if (lp != null && lp.size() > 0) {
                String type = "";
                // pageSource starts as null rather than empty, so without that key the extra is
                // stored as a null String.
                String pageSource = null;
                for (CordovaParam param : lp) {
                    String key = param.key;
                    if (TextUtils.equals("type", key)) {
                        type = param.value;
                    } else if (TextUtils.equals("pageSource", key)) {
                        pageSource = param.value;
                    }
                }
                // intent stays null for unknown types, and that is what skips the router call
                // below.
                Intent intent = null;
                if (TextUtils.equals(type, "invite")) {
                    intent = new Intent();
                } else if (TextUtils.equals(type, "showWxSmall")) {
                    intent = new Intent();
                    intent.putExtra("showWxSmall", true);
                    intent.putExtra("pageSource", pageSource);
                }
                if (intent != null) {
                    String actionName = "viprouter://host/action/share_invite_friend";
                    UrlRouterManager.getInstance().callAction(ctx, actionName, intent);
                }
            }
            // Also reached for a null or empty list. Any exception before this line leaves the
            // flag unset.
            result.isSuccess = true;
        } catch (Exception ignored) {
            // ignore
        }
        return result;
    }
}
