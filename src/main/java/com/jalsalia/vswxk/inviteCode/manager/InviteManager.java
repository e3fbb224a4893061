/*
 * Sends the three invite-related requests. Each method takes or builds a request object, reads the
 * user's signing map from FinalApplication, and posts it with AQueryCallbackUtil to the matching
 * ApiConfig URL. It names the result class the response is parsed into, and the callback receives
 * the outcome. The signing map is read again on every call rather than kept here, and the manager
 * itself holds no state besides its single instance.
 */
package com.jalsalia.vswxk.inviteCode.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.IWXKAPICallback;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.inviteCode.config.ApiConfig;
import com.jalsalia.vswxk.inviteCode.model.request.InviteIncomeParam;
import com.jalsalia.vswxk.inviteCode.model.request.RewardRuleParam;
import com.jalsalia.vswxk.inviteCode.model.request.TeamIncomeParam;
import com.jalsalia.vswxk.inviteCode.model.response.InviteIncomeResult;
import com.jalsalia.vswxk.inviteCode.model.response.RewardRuleResult;
import com.jalsalia.vswxk.inviteCode.model.response.TeamIncomeResult;

import java.util.Map;

public class InviteManager {

    private static InviteManager mController = null;
    private static Object lock = new Object();

    private InviteManager() {}

    /**
     * Synchronized at method level, so the first call creates the one instance and every later
     * call returns it.
     */
    public synchronized static InviteManager getInstance() {
        if (mController == null) {
            synchronized (lock) {
                mController = new InviteManager();
            }
        }
        return mController;
    }

    public void getInviteIncome(IWXKAPICallback callback) {
        // This request takes no caller input, so the request object is created here with its
        // defaults.
        InviteIncomeParam param = new InviteIncomeParam();
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(ApiConfig.URL_GET_INVITE_INCOME_INFO, param, signStrings, InviteIncomeResult.class, callback);
    }

    public void getTeamIncome(TeamIncomeParam param, IWXKAPICallback callback) {
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(ApiConfig.URL_GET_TEAM_INCOME_INFO, param, signStrings, TeamIncomeResult.class, callback);
    }

    public void getRewardRule(RewardRuleParam param, IWXKAPICallback callback) {
        Map<String, String> signStrings = FinalApplication.getUserSecretMap();
        AQueryCallbackUtil.post(ApiConfig.URL_GET_INVITE_REWARD_RULE, param, signStrings, RewardRuleResult.class, callback);
    }
}
