/*
 * Logs the user out when an H5 page passes status 1. It reads the first parameter from the JSON
 * array in the params extra. Only when that parameter is status with value 1 does it clear the
 * remembered session, route home, open the login screen, blank the stored user id and close a
 * SpecialCordovaWebActivity host.
 */
package app.jump.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.cordova.CordovaParam;
import com.ralvevo.jalsalia.commons.cordova.JsonUtil;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import app.res3.SessionUtils;

import java.util.List;

import org.json.JSONArray;

public class LogoutUriAction implements ActionHandler {
    @Override
    public Object callAction(Context context, Intent intent) {
        CordovaResult result = new CordovaResult();
        String status = "";
        String params = intent.getStringExtra("params");
        try {
            List<CordovaParam> list = JsonUtil.toList(new JSONArray(params));
            // Only the first element is inspected. A status key in any later position is ignored,
            // and the result stays unsuccessful.
            if (!list.isEmpty()) {
                String key = list.get(0).key;
                if ("status".equals(key)) {
                    status = list.get(0).value;
                }
            }
            if (TextUtils.equals(status, "1")) {
                result.isSuccess = true;
                SessionUtils.setRemembered(false);
                UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/home");
                LoginController.getInstance().startVipLoginActivity(context);
                KvStore.getCrossProcess().setString("KEY_B2CUSERID_STRING", "");
                if (context instanceof SpecialCordovaWebActivity) {
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e) {
            // Malformed params JSON lands here. The error is logged, and the result is returned
            // with isSuccess never set.
            VSLog.error(e.getMessage());
        }
        return result;
    }
}
