package remote;

import android.app.Activity;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.inviteCode.controller.InviteController;

/**
 * The invite-income requests and screens, for callers that listen with an ApiCallback.
 */
public class InviteApiService {

    private static final InviteApiService sInstance = new InviteApiService();

    private InviteApiService() {
    }

    public static InviteApiService getInstance() {
        return sInstance;
    }

    public void requestInviteIncome(ApiCallback callback) {
        InviteController.getInstance().getInviteIncome(wrap(callback));
    }

    /**
     * One page of team income, ten rows a page.
     */
    public void requestTeamIncome(int pageStart, ApiCallback callback) {
        InviteController.getInstance().getTeamIncome(pageStart, wrap(callback));
    }

    public void requestRewardRule(ApiCallback callback) {
        InviteController.getInstance().getRewardRule(wrap(callback));
    }

    /**
     * Opens the team income screen.
     */
    public void startInvite(Activity activity) {
        InviteController.getInstance().startTeamIncomeActivity(activity);
    }

    private static IWXKAPICallback wrap(final ApiCallback callback) {
        return new IWXKAPICallback() {
            @Override
            public void onFailed(Object errdata, int code, String msg) {
                if (callback != null) {
                    callback.onFailed(errdata, code, msg);
                }
            }

            @Override
            public void onSuccess(Object data, int code, String msg) {
                if (callback != null) {
                    callback.onSuccess(data, code, msg, null);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (callback != null) {
                    callback.onNetWorkError(status);
                }
            }
        };
    }
}
