/*
 * Shows the result of a signing attempt. initView first lays out the in-progress state with the
 * countdown visible and the complete button hidden. initData then reads IS_SIGN_SUCCESS and
 * SIGN_FAILED_REASON from the intent and switches to the success or failure state, which relies on
 * the views already being found. Tapping complete routes to the income page and, only after
 * success, broadcasts the withdraw-button action.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.broadcast.BroadcastActions;
import app.image.FrescoHelper;
import resources.Drawables;
import resources.ViewIds;
import resources.Layouts;

import broadcast.LocalBroadcastHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

/**
 * 签约注册结果页：反馈签约中，签约成功和签约失败
 */
public class SignCountDownActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Intent keys callers use to pass the outcome and, on failure, the reason text.
     */
    public static final String IS_SIGN_SUCCESS = "IS_SIGN_SUCCESS";
    public static final String SIGN_FAILED_REASON = "SIGN_FAILED_REASON";
    private TitleBarView mTitleBarView;
    private TextView mCountDownTv;
    private VipImageView mSignStatusAnimation;
    private TextView mSignStatusName;  //正在签约或者签约成功
    private TextView mSignStatusReason;
    private TextView mSignFailureSolution;
    private TextView mTvComplete; //完成签约
    /**
     * Decides in backToWithdraw whether the withdraw action is broadcast.
     */
    private boolean isSignSuccess;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleBarView = (TitleBarView)findViewById(ViewIds.signTitleBar);
        mCountDownTv = (TextView)findViewById(ViewIds.signCountDown);
        mSignStatusAnimation = (VipImageView)findViewById(ViewIds.signStatusAnimation);
        mSignStatusName = (TextView)findViewById(ViewIds.signStatusName);
        mSignStatusReason = (TextView)findViewById(ViewIds.signStatusReason);
        mSignFailureSolution = (TextView)findViewById(ViewIds.signFailureSolution);
        mTvComplete = (TextView)findViewById(ViewIds.signComplete);
        mSignStatusName.setText("正在签约");
        mSignStatusReason.setText("结果返回前,请不要重复签约");
        mSignFailureSolution.setVisibility(View.GONE);
        mTvComplete.setVisibility(View.GONE);
        mTitleBarView.setTitle("正在签约");
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activitySignCountDown;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to false, so the failure state is shown with whatever reason
        // was passed, possibly none.
        isSignSuccess = getIntent().getBooleanExtra(IS_SIGN_SUCCESS, false);
        if (isSignSuccess){
            onSignSuccess();
        }else {
            String reason = getIntent().getStringExtra(SIGN_FAILED_REASON);
            onSignFailed(reason);
        }
    }

    @Override
    protected void initListener() {
        mTvComplete.setOnClickListener(this);
    }

    private void onSignSuccess(){
        isSignSuccess = true;
        FrescoHelper.loadResourceWithAspectRatio(this, Drawables.signSuccessAnimation, mSignStatusAnimation);
        mSignStatusName.setText("签约成功");
        mSignStatusReason.setVisibility(View.GONE);
        // The countdown is hidden in both outcomes; it is visible only in the initial in-progress
        // state.
        mCountDownTv.setVisibility(View.GONE);
        mTitleBarView.setTitle("签约成功");
        mTvComplete.setVisibility(View.VISIBLE);
    }

    private void onSignFailed(String reason){
        isSignSuccess = false;
        FrescoHelper.loadResourceWithAspectRatio(this, Drawables.signFailedAnimation, mSignStatusAnimation);
        mSignStatusName.setText("签约失败");
        // The reason is shown both in the text view and as a long toast.
        mSignStatusReason.setText(reason);
        mTvComplete.setVisibility(View.VISIBLE);
        ToastUtils.showLongToast(reason);
        mTitleBarView.setTitle("签约失败");
        mCountDownTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ViewIds.signComplete){
            backToWithdraw();
        }
    }

    /**
     * 回到提现界面
     */
    private void backToWithdraw(){
        // The income route always opens, and the broadcast below is added only after a successful
        // signing.
        UrlRouterManager.getInstance().startRoute(this, "wxkrouter://main/income");
        if(isSignSuccess){
            LocalBroadcastHelper.sendAction(BroadcastActions.withdrawButtonClickAction);
        }
    }
}
