/*
 * Shows a withdrawal in progress, then its outcome. A one-second countdown starts from the
 * presenter's wait time and ends by asking the presenter for the apply result. The presenter
 * answers through one of three callbacks, which rearrange the same views for success, failure or
 * timeout. The buttons lead, through the presenter, to the withdraw record, to closing the page,
 * or to the wallet. Destroying the page broadcasts an income refresh and cancels pending countdown
 * ticks.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.ViewIds;
import res.LayoutIds;
import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;
import app.wallet.WithdrawResultPresenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

public class WithDrawSuccessActivity extends BaseCommonActivity implements WithdrawResultPresenter.WithdrawResultView,
        View.OnClickListener {

    private WithdrawResultPresenter mPresenter;

    private TextView mCountDownTv;
    private ProgressBar mWithdrawStatusBg;
    private TextView mWithdrawStatusName;
    private TextView mWithdrawStatusReason;
    private TextView mWithdrawFailureSolution;
    private TextView mTvComplete;
    private TextView mTvWithdrawHistory;
    private ViewGroup mBtnContainer;
    private TextView mTvOpenVips;
    private VipImageView mVipChangeImg;
    private Runnable mCountDownRunnable;


    /**
     * Posts one shared runnable startX+1 times, at 0, 1000, up to startX*1000 ms; the counter sits
     * in a one-element array so the lambda can change it. For startX 3 the text shows 3, 2, 1, 0,
     * and only the fourth tick, seeing 0, queries the result. With 0 it queries at once; a
     * negative value posts nothing and never queries.
     */
    private void startCountDownAnimation(int startX) {
        int[] dx = new int[]{startX};
        // one tick per second; the last tick queries the result
        Runnable runnable = () -> {
            mCountDownTv.setText(String.valueOf(dx[0]));
            if (dx[0]-- <= 0) {
                mPresenter.queryApplyResult();
            }
        };
        // Kept so onDestroy can remove every pending post of this runnable.
        mCountDownRunnable = runnable;
        for (int i = 0; i <= startX; i++) {
            mCountDownTv.postDelayed(runnable, i * 1000L);
        }


    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_apply_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter = new WithdrawResultPresenter(this);
        // The intent is handed over before the wait time is read; the countdown writes to
        // mCountDownTv, so initView must already have run.
        mPresenter.initIntent(getIntent());
        startCountDownAnimation(mPresenter.getWaitTime());

    }

    @Override
    protected void initListener() {
        mTvWithdrawHistory.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mTvOpenVips.setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        TitleBarView titleBarView = findViewById(ViewIds.title_bar);

        mCountDownTv = findViewById(ViewIds.count_down_tv);
        mWithdrawStatusBg = findViewById(ViewIds.withdraw_status_bg);
        mWithdrawStatusName = findViewById(ViewIds.withdraw_status_name);
        mTvWithdrawHistory = findViewById(ViewIds.tv_withdraw_history);
        mWithdrawStatusReason = findViewById(ViewIds.withdraw_status_reason);
        mWithdrawFailureSolution = findViewById(ViewIds.withdraw_failure_solution);
        mTvComplete = findViewById(ViewIds.tv_complete);
        mBtnContainer = findViewById(ViewIds.btn_container);
        mTvOpenVips = findViewById(ViewIds.tv_open_vips);
        mVipChangeImg = findViewById(ViewIds.vip_change_img);


        // Pending state: the history link, the solution text and the buttons stay hidden until a
        // result callback arrives.
        mWithdrawStatusName.setText("正在处理提现中");
        mWithdrawStatusReason.setText("结果返回前,请不要重复提现");
        mTvWithdrawHistory.setVisibility(View.GONE);
        mWithdrawFailureSolution.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.GONE);
        titleBarView.setTitle("金额申请提现");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_withdraw_history) {
            mPresenter.openWithdrawRecord();
        } else if (id == ViewIds.tv_complete) {
            mPresenter.closePage();
        } else if (id == ViewIds.tv_open_vips) {
            mPresenter.openWallet();
        }
    }


    @Override
    protected void onDestroy() {
        // Sent whenever the page is destroyed, whatever the result.
        LocalBroadcastHelper.sendAction(BroadcastActions.refreshIncomeDataAction);
        // Without this, queued ticks could still update the text and query the result after the
        // page is gone.
        if (mCountDownTv != null && mCountDownRunnable != null) {
            mCountDownTv.removeCallbacks(mCountDownRunnable);
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.trackSuccessPage();
    }

    @Override
    public void onWithdrawFailure(String statusName, String reason, String solution) {
        mCountDownTv.setVisibility(View.GONE);
        mWithdrawStatusBg.setVisibility(View.VISIBLE);
        mWithdrawStatusName.setVisibility(View.VISIBLE);

        mWithdrawStatusName.setText(statusName);
        mWithdrawStatusReason.setVisibility(View.VISIBLE);
        mWithdrawStatusReason.setText(reason);
        mTvWithdrawHistory.setVisibility(View.GONE);
        mWithdrawFailureSolution.setVisibility(View.VISIBLE);
        mWithdrawFailureSolution.setText(solution);
        mBtnContainer.setVisibility(View.VISIBLE);
        mTvComplete.setVisibility(View.VISIBLE);
        mTvComplete.setText("确定");
        mTvOpenVips.setVisibility(View.VISIBLE);
        mVipChangeImg.setVisibility(View.VISIBLE);
        mVipChangeImg.setVisibility(View.GONE);

    }

    @Override
    public void onWithdrawSuccess(String statusName) {
        mCountDownTv.setVisibility(View.GONE);
        mWithdrawStatusBg.setVisibility(View.VISIBLE);
        mWithdrawStatusName.setVisibility(View.VISIBLE);
        mWithdrawStatusName.setText(statusName);
        mTvWithdrawHistory.setVisibility(View.VISIBLE);
        mWithdrawStatusReason.setVisibility(View.GONE);
        mWithdrawFailureSolution.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.VISIBLE);
        mTvComplete.setVisibility(View.VISIBLE);
        mTvComplete.setText("完成");
        mTvOpenVips.setVisibility(View.VISIBLE);
        mVipChangeImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWithdrawTimeout(String statusName, String solution) {
        mCountDownTv.setVisibility(View.GONE);
        mWithdrawStatusBg.setVisibility(View.VISIBLE);
        mWithdrawStatusName.setVisibility(View.VISIBLE);
        mWithdrawStatusName.setText(statusName);
        mTvWithdrawHistory.setVisibility(View.VISIBLE);
        mWithdrawStatusReason.setVisibility(View.GONE);
        mWithdrawFailureSolution.setVisibility(View.VISIBLE);
        mWithdrawFailureSolution.setText(solution);
        mBtnContainer.setVisibility(View.VISIBLE);
        mTvComplete.setVisibility(View.VISIBLE);
        mTvComplete.setText("完成");
        mTvOpenVips.setVisibility(View.VISIBLE);
        mVipChangeImg.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setVipsText(CharSequence charSequence) {
        if (mTvOpenVips != null) {
            mTvOpenVips.setText(charSequence);
        }
    }

}
