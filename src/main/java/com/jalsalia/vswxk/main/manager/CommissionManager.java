/*
 * Singleton wrapper over the withdrawal endpoints: checking whether a withdrawal can be requested,
 * loading effect report data and submitting a withdrawal. Every call is a POST whose signing map
 * comes from the caller rather than from the session, so the caller must build it, for example
 * with SessionNormalManager.getUserSercret.
 */
package com.jalsalia.vswxk.main.manager;

import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.model.reponse.CommissionApplyResult;
import com.jalsalia.vswxk.main.model.reponse.CommissionCanApplyResult;
import com.jalsalia.vswxk.main.model.request.CommissionApplyParam;
import com.jalsalia.vswxk.main.model.request.CommissionCanApplyParam;
import com.jalsalia.vswxk.table.model.request.EffectsRptParam;
import com.jalsalia.vswxk.table.model.response.EffectReportsResult;

import java.util.Map;

/**
 * 提现相关管理类
 */

public class CommissionManager {

    private static final CommissionManager mManager = new CommissionManager();

    public static CommissionManager getInstance() {
        return mManager;
    }

    /**
     * Only queries eligibility and submits nothing; the answer is parsed as
     * CommissionCanApplyResult.
     */
    public void commissionCanApply(CommissionCanApplyParam param, Map<String, String> signStrings, VipAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/commission/commissionCanApply", param, signStrings,
                CommissionCanApplyResult.class
                , callBack);
    }

    /**
     * 获取提现报表数据
     */
    public void getLastEffectReport(EffectsRptParam param, Map<String, String> signStrings, VipAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/report/v2/effectReport",
                param, signStrings, EffectReportsResult.class,
                callBack);
    }


    /**
     * Unlike the other two methods, this one takes an IWXKAPICallback instead of a VipAPICallback,
     * so callers must pass that callback type here.
     */
    public void commissionApply(CommissionApplyParam param, Map<String, String> signStrings, IWXKAPICallback callBack) {
        AQueryCallbackUtil.post("https://api.shop.example/vsp/commission/commissionApply", param, signStrings,
                CommissionApplyResult.class
                , callBack);
    }
}
