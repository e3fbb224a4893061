/*
 * Builds requests for the commission and income endpoints and hands each one to
 * AQueryCallbackUtil, along with the session's user secret and the expected result type. Callers
 * receive the outcome only through the VipAPICallback they pass. IncomeManager keeps no state:
 * every method builds its URL and parameters afresh, and callers reach it through the shared
 * instance. Every call goes out through get except the withdrawal application, which uses post,
 * and no method needs another to have been called first.
 */
package com.jalsalia.vswxk.table.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.main.manager.SessionNormalManager;
import com.jalsalia.vswxk.main.model.reponse.ExtraIncomeResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeApplyHistoryResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeApplyResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeDetailResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeEstimateResult;
import com.jalsalia.vswxk.main.model.reponse.IncomeSummaryResult;
import com.jalsalia.vswxk.main.model.reponse.InviteIncomeDetailResult;
import com.jalsalia.vswxk.main.model.reponse.InviteIncomeSummaryResult;
import com.jalsalia.vswxk.main.model.reponse.OrderIncomeDetailResult;
import com.jalsalia.vswxk.main.model.request.ExtraIncomeParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeDetailParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeSummaryParam;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;

public class IncomeManager {
    /**
     * Created eagerly when the class loads, so getInstance returns this same object every time
     * without any locking.
     */
    private static final IncomeManager mManager = new IncomeManager();

    public static IncomeManager getInstance(){
        return mManager;
    }

    public void getIncomeSummaryRequest(VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/incomeSummary";
        // The three summary-style calls take no caller parameters, so a bare BaseApiParam is sent.
        // The secret is read from SessionNormalManager at call time, so a request made before
        // login carries whatever that method returns at that moment.
        BaseApiParam param = new BaseApiParam();

        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), IncomeSummaryResult.class, callback);
    }

    public void getIncomeEstimateRequest(VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/incomeEstimate";
        BaseApiParam param = new BaseApiParam();

        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), IncomeEstimateResult.class, callback);
    }

    public void getIncomeDetailsRequest(VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/incomeDetail";
        BaseApiParam param = new BaseApiParam();
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), IncomeDetailResult.class, callback);
    }

    /**
     * For this and the other parameterised calls, any paging or filtering lives entirely in the
     * caller-built param object, which this method passes on without changing.
     */
    public void getOrderIncomeDetailsRequest(OrderIncomeDetailsParam param, VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/orderInfos";

        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), OrderIncomeDetailResult.class, callback);
    }

    public void getIncomeApplyHistoryRequest(IncomeApplyHistoryParam param, VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/incomeApplyRecord";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), IncomeApplyHistoryResult.class, callback);
    }

    /**
     * The callback comes first here, unlike in every other method. The two card fields are copied
     * onto a new IncomeApplyParam exactly as given, with no check for null or empty values. This
     * is the only request in this class sent through post rather than get.
     */
    public void getIncomeApplyRequest(VipAPICallback callback, String _bankcardInternalNo, String _bankInfo){
        String url = "https://api.partner-mall.example/vsp/commission/incomeApply";
        IncomeApplyParam param = new IncomeApplyParam();
        param.bankcardInternalNo = _bankcardInternalNo;
        param.bankInfo = _bankInfo;
        AQueryCallbackUtil.post(url, param, SessionNormalManager.getUserSercret(), IncomeApplyResult.class, callback);
    }

    /**
     * 佣金 - 邀请好友，奖励的汇总信息
     */
    public void getInviteIncomeSummaryRequest(InviteIncomeSummaryParam param, VipAPICallback callback){
        // As with the other caller-parameterised calls, only the URL and the result class differ;
        // the invite parameters are supplied whole by the caller.
        String url = "https://api.partner-mall.example/vsp/commission/inviteIncomeSummary";
        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), InviteIncomeSummaryResult.class, callback);
    }

    /**
     * 佣金 - 邀请好友，奖励明细
     */
    public void getInviteIncomeDetailRequest(InviteIncomeDetailParam param, VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/inviteIncomeDetail";

        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), InviteIncomeDetailResult.class, callback);
    }

    /**
     * Follows the same pattern as the calls above: a caller-built param, the current session
     * secret, and ExtraIncomeResult as the expected response type.
     */
    public void getExtraIncomeRequest(ExtraIncomeParam param, VipAPICallback callback){
        String url = "https://api.partner-mall.example/vsp/commission/extraIncome";

        AQueryCallbackUtil.get(url, param, SessionNormalManager.getUserSercret(), ExtraIncomeResult.class, callback);
    }

}
