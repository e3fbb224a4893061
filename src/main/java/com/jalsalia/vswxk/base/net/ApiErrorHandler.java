/*
 * Plugs into the SDK response pipeline and handles failures in two places. isSuccess reacts to the
 * server result code by logging, forcing a login or resyncing config, and then decides success
 * from the code's range. extractBody replaces the body with a localized message for transport
 * failures and for HTTP statuses 400 through 600. isSuccess runs handleResultCode for every code
 * except 11000 with the exact message "Forbidden by TFS". That case instead logs an event and
 * opens the login screen.
 */
package com.jalsalia.vswxk.base.net;

import app.res2.StringRes;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ResponseHelper;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.entity.ResultCodeType;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;

import app.config.AppConfig;
import app.res3.SessionUtils;

import user.UserManager;

import net.HttpResponse;

public class ApiErrorHandler extends ResponseHelper {

    @Override
    public boolean isSuccess(String url, int resultCode, String resultMsg) {
        AppLog.info(ApiErrorHandler.class, url);
        if (resultCode == 11000) {
            if (TextUtils.equals(resultMsg, "Forbidden by TFS")) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("zq_code", resultCode);
                jsonObject.addProperty("zq_msg", resultMsg);
                // The event carries the code, the message and the failing URL, so the blocked
                // request can be identified.
                jsonObject.addProperty("data_api", url);

                EventTracker.logActivityWithParam("active_weixiangke_zq_expose", jsonObject);

                LoginController.getInstance().startLoginActivity(AppContext.getInstance().getAppContext(), true);
            }else{
                handleResultCode(resultCode);
            }
        } else {
            handleResultCode(resultCode);
        }

        // Success means exactly 1 through 999. For example, 0 and -2 fail because they are below
        // 1, and 1000 and 11003 fail because they are at or above CODE_ERR_BUSY. The side effects
        // above run whatever the outcome.
        if (1 > resultCode || ResultCodeType.CODE_ERR_BUSY <= resultCode) {
            return false;
        }
        return true;
    }

    /**
     * Per-code side effects. 11003 and CODE_ERR_SIGN change session and login state.
     * CODE_ERR_PARAMS refetches server config only when none is held locally. Every other code
     * does nothing here.
     */
    private void handleResultCode(int resultCode) {
        if (resultCode == 11003
                || resultCode == ResultCodeType.CODE_ERR_SIGN
                ) {
            // The remembered flag becomes true for 11003 and false for CODE_ERR_SIGN.
            SessionUtils.setRemembered(resultCode == 11003);
            if (resultCode ==  ResultCodeType.CODE_ERR_SIGN) {
                // Only a sign failure marks the user logged out; 11003 leaves the login state as
                // it is.
                UserManager.setLoginState(false);
            }
            if (resultCode == 11003) {
                // Opens VIP login and then resyncs dynamic config, switches and server config in
                // that order. Any throwable is logged at debug level and swallowed, so a failure
                // in one step skips the steps after it.
                try {
                    LoginController.getInstance().startVipLoginActivity(AppContext.getInstance().getAppContext());
                    MainController.syncDynamicConfig();
                    MainController.syncSwitches();
                    MainController.syncServerConfig();
                } catch (Throwable e) {
                    VSLog.debug(e.getMessage());
                }
            }
        }
        else if (resultCode == ResultCodeType.CODE_ERR_PARAMS) {
            // 参数错误：本地没有 server config 时重新拉取
            if (MainManager.getServerConfig() == null) {
                MainController.syncServerConfig();
            }
        }
    }

    @Override
    public String extractBody(HttpResponse response) {
        // -101 yields the no-network text; -102, -103 and -104 yield the generic network error
        // text.
        if (response.getStatusCode() == -101) {
            return BaseApplication.getAppContext().getString(StringRes.no_network);
        } else if (response.getStatusCode() == -103
                || response.getStatusCode() == -104
                || response.getStatusCode() == -102) {
            return BaseApplication.getAppContext().getString(StringRes.network_error);
        } else if (response.getStatusCode() >= 400 &&
                response.getStatusCode() <= 600) {
            // Any status from 400 to 600 inclusive, e.g. 404 or 500, returns the network error
            // text instead of the body.
            return BaseApplication.getAppContext().getString(StringRes.network_error);
        } else {
            // Both branches defer to the parent, so the switch state does not change the returned
            // body.
            if (AppConfig.getInstance().isSwitchOn()) {
                return super.extractBody(response);
            } else {
                return super.extractBody(response);
            }
        }
    }

}
