/*
 * Tells the SDK's manager layer which API result codes count as success and which text to show
 * when a request fails. Every success check first runs preTreatCode, which logs the session out on
 * the expiry or signature codes and requests a server config sync on the parameter-type code when
 * no config is cached. Failure text maps network and HTTP errors to two string resources and
 * otherwise takes the parent's message.
 */
package com.jalsalia.vswxk.base.net;

import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.ManagerConfig;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;

public class ResultManagerConfig extends ManagerConfig {

    @Override
    public boolean isAPISuccessCode(int code) {
        preTreatCode(code);
        // Success is the range 1 to 999: for example 200 passes, while 0, any negative code and
        // 1000 or above fail.
        if (code >= 1 && code < NetCodes.CODE_ERR_SERVER) {
            return true;
        }
        return false;
    }

    /**
     * 会话相关的错误/不命中的错误，不用提示的错误，在此统一处理了
     *
     * @param code
     */
    private void preTreatCode(int code) {

        switch (code) {

            // 会话过期/退出
            case NetCodes.CODE_ERR_TOKEN_OVERDUE:
            case NetCodes.CODE_ERR_SIGN:
                Session.logout();
                break;

            case NetCodes.CODE_ERR_PARAMS_TYPE:
                if (MainManager.getServerConfig() == null) {
                    MainController.syncServerConfig();
                }
                break;
        }
    }

    @Override
    public String getFailedMessage(AjaxStatus status) {
        String msg = null;
        // -101 gets the network-error text; -102 to -104 and HTTP 400 to 600 get the server-error
        // text.
        if (status.getCode() == -101) {
            msg = BaseApplication.getAppContext().getString(R.string.toast_net_err);
        } else if (status.getCode() == -103
                || status.getCode() == -104
                || status.getCode() == -102) {
            msg = BaseApplication.getAppContext().getString(R.string.toast_server_err);
        } else if (status.getCode() >= 400 && status.getCode() <= 600) {
            msg = BaseApplication.getAppContext().getString(R.string.toast_server_err);
        } else if (AppConfig.self().isDebug()) {
            msg = super.getFailedMessage(status);
        } else {
            msg = super.getFailedMessage(status);
        }
        return msg;
    }
}
