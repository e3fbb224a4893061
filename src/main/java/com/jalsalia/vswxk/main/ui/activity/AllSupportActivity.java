/*
 * Shows the list of supported banks. initView wires the title bar, column headers and RecyclerView
 * adapter. initData shows the loading state and fetches banks for the current account's third
 * platform, and the loading layout's retry button repeats that same request. The response either
 * fills the adapter and shows the list, or shows the status message as a toast and switches to the
 * empty state.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.SupportBanksModel;
import com.jalsalia.vswxk.main.ui.adapt.AllSupportBankAdapter;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

public class AllSupportActivity extends BaseCommonActivity {
    /**
     * Account status read from IncomeTaxController in initData; it may be null, and then the
     * request uses platform 0.
     */
    private AccountStatusEntity mAccountStatusEntity;
    private AllSupportBankAdapter mAdapter;
    private ViewGroup mBankListContent;
    private LoadingLayout4Home mLoading;

    private void requestData() {
        SupportBanksModel.Param param = new SupportBanksModel.Param();
        AccountStatusEntity accountStatusEntity = this.mAccountStatusEntity;
        param.setThirdPlatform(accountStatusEntity != null ? accountStatusEntity.thirdPlatform : 0);
        // A non-null entity with a bank list wins even when a status is also given. When the list
        // is missing and the status is null, nothing changes and the loading view stays up. The
        // lambda returns null as the callback's required result.
        MainManager.getSupportBanks(param, (SupportBanksModel.Entity entity, VipAPIStatus vipAPIStatus) -> {
            if (entity != null && entity.getBankList() != null) {
                this.mAdapter.setData(entity.getBankList());
                this.mLoading.showContent();
                this.mBankListContent.setVisibility(View.VISIBLE);
            } else if (vipAPIStatus != null) {
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                this.mLoading.showEmpty();
                this.mBankListContent.setVisibility(View.GONE);
            }
            return null;
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mLoading is assigned in initView, so initView must run before initData or this call hits
        // a null view.
        this.mLoading.showLoading();
        this.mAccountStatusEntity = IncomeTaxController.getInstance().getAccountStatus();
        requestData();
    }

    @Override
    protected void initListener() {
        // Retry reuses the mAccountStatusEntity fetched in initData rather than reading it again.
        this.mLoading.setOnRetryClickListener(view -> requestData());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TitleBarView titleBarView = (TitleBarView) findViewById(ViewIds.allSupportTitleBar);
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.allSupportBankList);
        TextView indexHeaderView = (TextView) findViewById(ViewIds.allSupportIndexHeader);
        TextView bankHeaderView = (TextView) findViewById(ViewIds.allSupportBankHeader);
        this.mBankListContent = (ViewGroup) findViewById(ViewIds.bankListContent);
        this.mLoading = (LoadingLayout4Home) findViewById(ViewIds.allSupportLoading);
        titleBarView.setTitle("支持银行");
        indexHeaderView.setText("序号");
        bankHeaderView.setText("银行");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AllSupportBankAdapter allSupportBankAdapter = new AllSupportBankAdapter(this);
        this.mAdapter = allSupportBankAdapter;
        recyclerView.setAdapter(allSupportBankAdapter);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activityAllSupport;
    }
}
