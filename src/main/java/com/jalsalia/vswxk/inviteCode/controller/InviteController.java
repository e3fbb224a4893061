/*
 * Entry point for the invite features: it opens the team income screen and turns caller arguments
 * into request objects before handing them to the InviteManager singleton, which sends the signed
 * request. Results reach the caller only through the given callback.
 */
package com.jalsalia.vswxk.inviteCode.controller;

import android.app.Activity;
import android.content.Intent;

import com.synerel.sdk.api.IWXKAPICallback;
import com.jalsalia.vswxk.inviteCode.manager.InviteManager;
import com.jalsalia.vswxk.inviteCode.model.request.RewardRuleParam;
import com.jalsalia.vswxk.inviteCode.model.request.TeamIncomeParam;
import com.jalsalia.vswxk.inviteCode.ui.activity.VipTeamIncomeActivity;

public class InviteController {

    private static InviteController mController = null;
    private static Object lock = new Object();

    private InviteController() {
    }

    /**
     * The whole method is synchronized, so one thread at a time runs the null check; the first
     * call creates the instance and every later call returns that same one.
     */
    public synchronized static InviteController getInstance() {
        if (mController == null) {
            synchronized (lock) {
                mController = new InviteController();
            }
        }
        return mController;
    }

    public void startTeamIncomeActivity(Activity context) {
        Intent intent = new Intent(context, VipTeamIncomeActivity.class);
        context.startActivity(intent);
    }

    public void getInviteIncome(IWXKAPICallback callback) {
        InviteManager.getInstance().getInviteIncome(callback);
    }

    /**
     * pageStart is sent as text and the page size is fixed at ten, so pageStart 2 becomes
     * pageStart "2" with pageSize "10".
     */
    public void getTeamIncome(int pageStart, IWXKAPICallback callback) {
        TeamIncomeParam param = new TeamIncomeParam();
        param.pageStart = String.valueOf(pageStart);
        param.pageSize = String.valueOf(10);
        InviteManager.getInstance().getTeamIncome(param, callback);
    }

    public void getRewardRule(IWXKAPICallback callback) {
        // No fields are set here, so the request goes out with the object's defaults.
        RewardRuleParam param = new RewardRuleParam();
        InviteManager.getInstance().getRewardRule(param, callback);
    }
}
