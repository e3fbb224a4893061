package session;

import android.content.Context;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.session.model.result.CheckCashPageLoginState;
import com.synerel.sdk.session.model.result.CheckCashPageLoginStateResult;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.RequestUtils;

/**
 * Session calls made outside the login flow.
 */
public final class SessionApi {

    private SessionApi() {
    }

    /** Receives the check result, or null and the failure status. */
    public interface CheckCashPageLoginStateCallback {
        void onResult(CheckCashPageLoginState response, VipAPIStatus error);
    }

    static class CheckCashPageLoginStateParam extends BaseApiParam {
        public String vip_tank;
        public String login_type;
    }

    /**
     * Asks whether the cash page (wallet) login is still valid for the stored tank token; a valid
     * reply carries a fresh token and the b2c user id.
     */
    public static void checkCashPageLoginState(Context context, String tankToken, String loginType,
                                               final CheckCashPageLoginStateCallback callback) {
        CheckCashPageLoginStateParam param = new CheckCashPageLoginStateParam();
        param.vip_tank = tankToken;
        param.login_type = loginType;
        ApiRequestUtil.requestWithParams("https://api.shop.example/vsp/user/checkCashPageLoginState", param,
                RequestUtils.getUserSecretParams(), CheckCashPageLoginStateResult.class, new BaseApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onResult(data instanceof CheckCashPageLoginState ? (CheckCashPageLoginState) data : null, null);
                    }

                    @Override
                    public void onFailed(VipAPIStatus status) {
                        callback.onResult(null, status);
                    }

                    @Override
                    public void onNetWorkError(VipAPIStatus status) {
                        callback.onResult(null, status);
                    }
                });
    }
}
