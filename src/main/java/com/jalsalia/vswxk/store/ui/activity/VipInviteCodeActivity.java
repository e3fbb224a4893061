/*
 * Loads the signed-in user's invite code and invitation counts from the server and shows them,
 * with buttons to copy or share the code. A load starts from initData or from the refresh button
 * on the load-fail view, and only when the session is remembered and the login check passes. The
 * response entity is kept in a field that refreshUiByData reads to pick which count views are
 * visible and that both button handlers read for the code and share fields. Tracking is released
 * before each request and initialised again in every callback.
 */
package com.jalsalia.vswxk.store.ui.activity;

import app.res2.Layouts;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.res3.SessionUtils;
import app.albedor.TrackingService;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.store.model.entity.InviteCodeEntity;

/**
 * 我的邀请码
 */
public class VipInviteCodeActivity extends BaseCommonActivity implements View.OnClickListener {

    private ViewGroup mNoView;
    private TextView mTodayCountTv;
    private ViewGroup mTodayView;
    private TextView mAllCountTv;
    private ViewGroup mAllView;
    private TextView mInviteCodeTv;
    private ViewGroup mInviteCodeView;
    private Button mCopyInviteCodeBtn;
    private Button mShareInviteCodeBtn;
    private LoadFailView mLoadFailView;
    /**
     * Assigned only in onSuccess; refreshUiByData returns early while it is still null.
     */
    private InviteCodeEntity mInviteCodeEntity;
    private TitleBarView mTitleBarView;
    @Override
    protected int provideLayoutResId() {
        return Layouts.act_my_invite_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        // The load-fail view is looked up inside the root view and starts hidden until a request
        // fails.
        initLoadFailView(getRootView());
        AQuery aQuery = new AQuery(getRootView());
        mCopyInviteCodeBtn = aQuery.id(ViewIds.copy_invite_code).getButton();
        mShareInviteCodeBtn = aQuery.id(ViewIds.share_invite_code).getButton();
        mTodayCountTv = aQuery.id(ViewIds.today_count_tv).getTextView();
        mAllCountTv = aQuery.id(ViewIds.all_count_tv).getTextView();
        mInviteCodeTv = aQuery.id(ViewIds.invite_code_tv).getTextView();
        mNoView = (ViewGroup) aQuery.id(ViewIds.vg_my_invite_code_no).getView();
        mTodayView = (ViewGroup) aQuery.id(ViewIds.vg_my_invite_code_today).getView();
        mAllView = (ViewGroup) aQuery.id(ViewIds.vg_my_invite_code_all).getView();
        mInviteCodeView = (ViewGroup) aQuery.id(ViewIds.vg_my_invite_code_invite_code).getView();
    }
    /**
     * The back button is hidden, and the refresh button repeats the same remembered-session check
     * and request as the initial load.
     */
    private void initLoadFailView(View parentView) {
        mLoadFailView = (LoadFailView) parentView.findViewById(ViewIds.load_fail);
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });
    }
    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(ViewIds.title_bar_id);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle("我的邀请码");
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        this.requestLoadData();
    }

    @Override
    protected void initListener() {
        mCopyInviteCodeBtn.setOnClickListener(this);
        mShareInviteCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == ViewIds.copy_invite_code){
            // Logs the copy event, puts the invited code on the clipboard and confirms with a
            // toast.
            EventTracker.logActivity("active_weixiangke_copy_invitcode");
            ScreenUtils.copyToClipboard(this,mInviteCodeEntity.invitedCode);
            ToastUtils.showToast("内容已复制");
        }else if(viewId == ViewIds.share_invite_code){
            EventTracker.logActivity("active_weixiangke_share_invitcode");
            // Copies the description, scheme code, title and image URL from the loaded entity into
            // a share entity with shareType 2; the share URL is passed separately to startShare.
            BaseSpreadEntity entity = new BaseSpreadEntity();
            entity.description = mInviteCodeEntity.description;
            entity.schemeCode = mInviteCodeEntity.schemeCode;
            entity.shareTitle = mInviteCodeEntity.shareTitle;
            entity.shareImgUrl = mInviteCodeEntity.shareImgUrl;
            entity.shareType = 2;
            MainController.startShare(this,entity,mInviteCodeEntity.shareUrl,255);
        }
    }

    public void getInviteCode(){
        // When the login check fails the method returns before releasing tracking or sending the
        // request.
        if (!SessionUtils.isLoggedIn(this, true, true)) return;
        TrackingService.release(this);
        UserInfoController.getInstance().getInviteCode(new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                TrackingService.init(mActivity);
                // The network-error path swaps the server message for the page error text before
                // toasting, while onFailed toasts the server message as is; both show the
                // network-fail view.
                apiStatus.message(mActivity.getString(StringRes.page_error_tips));
                ToastUtils.showLongToast(apiStatus.getMessage());
                showLoadView(1);
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                TrackingService.init(mActivity);
                ToastUtils.showLongToast(apiStatus.getMessage());
                showLoadView(1);
            }

            @Override
            public void onSuccess(Object inviteCodeEntity) {
                // Hides any earlier fail view, stores the entity, then redraws from it.
                dimissLoadView();
                TrackingService.init(mActivity);
                mInviteCodeEntity = (InviteCodeEntity) inviteCodeEntity;
                refreshUiByData();
            }

        });
    }

    /**
     * Without a remembered session nothing is requested and the screen keeps its initial layout.
     */
    public void requestLoadData(){
        if(SessionUtils.isRemembered()){
            getInviteCode();
        }
    }

    /**
     * Type 1 shows the network-fail view and any other value shows the empty view; only 1 is
     * passed in this file.
     */
    private void showLoadView(int type) {
        if (type == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void dimissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    /**
     * The code row is shown whenever an entity exists. A totalNum above zero shows the today and
     * total rows and hides the no-invites row; zero or a negative count does the reverse.
     */
    public void refreshUiByData(){
        if(mInviteCodeEntity == null){
            return;
        }
        mInviteCodeView.setVisibility(View.VISIBLE);
        mInviteCodeTv.setText(mInviteCodeEntity.invitedCode);
        if(mInviteCodeEntity.totalNum > 0){
            mAllView.setVisibility(View.VISIBLE);
            mTodayView.setVisibility(View.VISIBLE);
            mNoView.setVisibility(View.GONE);
            formatTodayView(mInviteCodeEntity.todayNum+"");
            mAllCountTv.setText(String.format(getString(StringRes.today_invite_num),mInviteCodeEntity.totalNum));
        }else {
            mNoView.setVisibility(View.VISIBLE);
            mAllView.setVisibility(View.GONE);
            mTodayView.setVisibility(View.GONE);
        }
    }

    /**
     * Spans are measured from the first 次 in the formatted text. For a text such as "12 次", index
     * is 3, so characters 0 to 1 ("12") get three times the size and the orange colour, and normal
     * size runs from index 2 to the end. The text needs at least one character before 次, otherwise
     * the span ends go negative and setSpan throws.
     */
    public void formatTodayView(String todayNum){
        String todayText = String.format(getString(StringRes.today_invite_num),todayNum);
        int index = todayText.indexOf("次");
        SpannableString spannableString = new SpannableString(todayText);
        RelativeSizeSpan rsp = new RelativeSizeSpan(3.0f);
        RelativeSizeSpan rsp2 = new RelativeSizeSpan(1.0f);
        spannableString.setSpan(rsp, 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8400")), 0, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(rsp2, index - 1, todayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTodayCountTv.setText(spannableString);
    }
}
