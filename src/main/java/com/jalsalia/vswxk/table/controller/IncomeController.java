/*
 * Gives one shared entry point for income screens and income data. The launch methods build
 * explicit intents for the income activities. The data methods forward the caller's VipAPICallback
 * to the IncomeManager singleton, so results arrive asynchronously through that callback. For
 * invite and extra income, plain arguments are first packed into request parameter objects.
 */
package com.jalsalia.vswxk.table.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.vswxk.main.model.entity.IncomeSummaryEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.request.ExtraIncomeParam;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeDetailParam;
import com.jalsalia.vswxk.main.model.request.InviteIncomeSummaryParam;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;
import com.jalsalia.vswxk.main.ui.activity.PayInfoActivity;
import com.jalsalia.vswxk.promotion.ui.activity.ExtraIncomeActivity;
import com.jalsalia.vswxk.table.manager.IncomeManager;
import com.jalsalia.vswxk.table.ui.activity.ApplyRecordListActivity;
import com.jalsalia.vswxk.table.ui.activity.OrderListDetailActivity;

/***
 *
 *  收入页面初始化
 *
 *  */
public class IncomeController{

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final IncomeController mController = new IncomeController();

    public static IncomeController getInstance() {
        return IncomeController.mController;
    }

    public void startOrderDetailActivity(Context context) {
        Intent intent = new Intent(context, OrderListDetailActivity.class);

        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires the new-task flag; an Activity context starts it in the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startApplyRecordListActivity(Context context,IncomeSummaryEntity entity) {
        Intent intent = new Intent(context, ApplyRecordListActivity.class);
        // Passes the applied income under ApplyRecordListActivity.TAG, or the string "0" when no
        // summary entity is available yet.
        intent.putExtra(ApplyRecordListActivity.TAG,entity!=null?entity.appliedIncome:"0");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startExtraIncomeActivity(Context context){
        Intent intent = new Intent(context,ExtraIncomeActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 收入总览
     */
    public void getIncomeSummaryData(VipAPICallback callBack) {
        IncomeManager.getInstance().getIncomeSummaryRequest(callBack);
    }

    /**
     * 预估收入
     */
    public void getIncomeEstimateData(VipAPICallback callBack) {
        IncomeManager.getInstance().getIncomeEstimateRequest(callBack);
    }

    /**
     * 已结算详情列表
     */
    public void getIncomeDetailsData(VipAPICallback callBack) {
        IncomeManager.getInstance().getIncomeDetailsRequest(callBack);
    }

    /**
     * 待结算详情列表
     */
    public void getOrderIncomeDetailsData(OrderIncomeDetailsParam param, VipAPICallback callBack) {
        IncomeManager.getInstance().getOrderIncomeDetailsRequest(param, callBack);
    }

    /**
     * 提现申请列表
     */
    public void getIncomeApplyHistoryData(IncomeApplyHistoryParam param, VipAPICallback callBack) {
        IncomeManager.getInstance().getIncomeApplyHistoryRequest(param, callBack);
    }

    /**
     * 提交申请
     */
    public void requestIncomeApplyData(VipAPICallback callBack,String _bankcardInternalNo,String _banKInfo) {
        // The callback comes first here, unlike the other data methods; the bank card number and
        // bank info are passed to the manager unchanged.
        IncomeManager.getInstance().getIncomeApplyRequest(callBack,_bankcardInternalNo,_banKInfo);
    }

    /**
     * 邀请收入总览
     */
    public void getInviteIncomeSummaryData(String startDate, String endDate, VipAPICallback callBack) {
        // Wraps the date range in a request parameter object; the date strings are passed on
        // unchecked.
        InviteIncomeSummaryParam param = new InviteIncomeSummaryParam();
        param.startDate = startDate;
        param.endDate = endDate;

        IncomeManager.getInstance().getInviteIncomeSummaryRequest(param, callBack);
    }

    /**
     * 邀请收入明细
     */
    public void getInviteIncomeDetailData(String startDate, String endDate, VipAPICallback callBack) {
        InviteIncomeDetailParam param = new InviteIncomeDetailParam();
        param.startDate = startDate;
        param.endDate = endDate;

        IncomeManager.getInstance().getInviteIncomeDetailRequest(param, callBack);
    }

    /**
     * 额外收入明细
     */
    public void getExtraIncomeData(int pageStart, int pageSize, VipAPICallback callBack) {
        // Paging values are copied as given, so the caller picks the start index and page size.
        ExtraIncomeParam param = new ExtraIncomeParam();
        param.pageStart = pageStart;
        param.pageSize = pageSize;

        IncomeManager.getInstance().getExtraIncomeRequest(param, callBack);
    }


    /**
     * 绑定收款账户
     */
    public void goBindPayIncome(Context context,UserInfoEntity mUserInfoEntity) {
        // The user entity travels under the key user_entity_key, which the receiving screen must
        // read with that same key.
        Intent payInfoIntent = new Intent(context, PayInfoActivity.class);
        payInfoIntent.putExtra("user_entity_key",mUserInfoEntity);
        context.startActivity(payInfoIntent);
    }


}
