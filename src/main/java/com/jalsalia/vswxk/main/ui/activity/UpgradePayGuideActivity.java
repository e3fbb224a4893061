/*
 * Lets the user choose how withdrawals are set up: payment authorization or a bank card.
 * WithdrawTypePresenter loads the available types and drives the show and hide callbacks. A failed
 * load opens a retry dialog that loads again. When opened from an H5 page, loading is skipped and
 * only the bank row is shown. A receiver on the application context closes the screen when the
 * real-name-from-H5 finish action is broadcast, and onDestroy unregisters it.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import res.StringRes;
import app.session.SessionActions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.presenter.WithdrawTypePresenter;

public class UpgradePayGuideActivity extends BaseCommonActivity implements WithdrawTypePresenter.WithdrawTypeView {
    public static final String ISFROMH5="ISFROMH5";
    private TitleBarView mTitleBarView;
    private LinearLayout mBankView;
    private LinearLayout mVipPayView;
    private WithdrawTypePresenter mPresenter;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * True when started with the ISFROMH5 extra. It decides the initial rows and whether the
     * presenter loads at all.
     */
    private boolean isFromH5;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.upgradePayGuideLayout;
    }

    /**
     * 初始化title bar
     */
    private void initTitleBar() {
        mTitleBarView=(TitleBarView) getRootView().findViewById(ResourceIds2.titleBar);
        mTitleBarView.setTitle(StringRes.payGuideTitle);
        mTitleBarView.setLeftBtnVisiable(true);
    }

    /**
     * The null checks cover presenter callbacks that arrive before initView has found the rows.
     */
    @Override
    public void showVipPayWithDrawView() {
        if(mVipPayView != null){
            mVipPayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVipPayWithDrawView() {
        if(mVipPayView != null){
            mVipPayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBankWithDrawView() {
        if(mBankView != null){
            mBankView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBankWithDrawView() {
        if(mBankView != null){
            mBankView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void showFailTips() {
        CommonNormalDialog.DialogClickListener dialogListener = new CommonNormalDialog.DialogClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // Retry repeats the same load; the left button does nothing.
                mPresenter.loadWithdrawTypes();
            }
        };
        new CommonNormalDialog(mActivity, "提示", "加载失败，请重试",
                getString(StringRes.cancelText), "重试", dialogListener).show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before the intent is read, so both the first load and any retry have a
        // presenter.
        mPresenter = new WithdrawTypePresenter(this);
        Intent intent = getIntent();
        if(intent != null){
            isFromH5=intent.getBooleanExtra(ISFROMH5,false);
            // In H5 mode the rows are set directly, bank shown and pay authorization hidden,
            // instead of waiting on the presenter.
            if(mVipPayView != null){
                if(isFromH5){
                    hideVipPayWithDrawView();
                    showBankWithDrawView();
                }
            }
        }
        registerReceiver();

        // Outside H5 mode the presenter decides which rows show. In H5 mode no load happens, so
        // the rows stay as set above.
        if(!isFromH5){
            mPresenter.loadWithdrawTypes();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        mVipPayView = (LinearLayout) findViewById(ResourceIds2.vipPayView);
        mVipPayView.setOnClickListener(onMultiClickListener);

        mBankView = (LinearLayout) findViewById(ResourceIds2.bankView);
        mBankView.setOnClickListener(onMultiClickListener);
    }

    @Override
    protected void initListener() {

    }
    /**
     * Shared by both rows. The pay row opens payment authorization, and the bank row opens bank
     * card setup with arguments 1 and an empty string.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int viewId = v.getId();
            if(viewId == ResourceIds2.vipPayView) {
                //支付授权
                IncomeTaxController.getInstance().openPayAuthEntrance(UpgradePayGuideActivity.this);
            } else if(viewId == ResourceIds2.bankView) {
                //银行卡
                IncomeTaxController.getInstance().startBankCardSetActivity(UpgradePayGuideActivity.this, 1, "");
            }
        }
    };

    /**
     * Registered on the application context rather than the activity, so it stays registered until
     * unRegisterReceiver runs.
     */
    private void registerReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && SessionActions.ACTION_FINISH_REALNAME_FROM_H5.equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionActions.ACTION_FINISH_REALNAME_FROM_H5);
        BaseApplication.getAppContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The field is nulled after unregistering, so a second call skips the unregister.
     */
    public void unRegisterReceiver() {
        if (mBroadcastReceiver != null) {
            BaseApplication.getAppContext().unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with RESULT_OK counts as a successful authorization, after which the pay
        // row is hidden.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            //授权成功后，隐藏支付入口
            if(mVipPayView != null){
                hideVipPayWithDrawView();
            }
        }
    }
}
