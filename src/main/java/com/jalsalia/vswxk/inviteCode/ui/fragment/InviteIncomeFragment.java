/*
 * Shows the signed-in user's invite code and their invite income entries in a pull-to-refresh
 * list, and swaps in a fail view when a load goes wrong. Loading starts in initData, on each
 * accepted pull-down and on each fail-view retry, all through requestLoadData. requestLoadData
 * fires the invite code request and the income request back to back without waiting for either.
 * Each callback hides the progress dialog, shows the list again and stores its result in a field.
 * The copy and share buttons read the stored invite code, so they do nothing until that request
 * has succeeded.
 */
package com.jalsalia.vswxk.inviteCode.ui.fragment;

import res.Layouts;
import res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.inviteCode.model.entity.InviteIncomeEntity;
import com.jalsalia.vswxk.inviteCode.ui.adapter.InviteIncomeAdapter;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.store.model.entity.InviteCodeEntity;

import java.util.ArrayList;
import java.util.List;

import app.res3.SessionUtils;

import remote.InviteApiService;

public class InviteIncomeFragment extends BaseFragment implements View.OnClickListener {
    // 邀请码实体类
    private InviteCodeEntity mInviteCodeEntity;
    // 收益数据
    private List<InviteIncomeEntity> mInviteIncomeList;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private InviteIncomeAdapter mAdapter;
    private LoadFailView mLoadFailView;
    /**
     * Time in milliseconds of the last pull-down that went on to load. Its start value of 0 lets
     * the first pull through, since the current time is far above 5000.
     */
    long lastRefreshTime = 0;

    @Override
    protected int provideLayoutResId() {
        return Layouts.f_invite_income;
    }

    @Override
    protected void initView(View view) {
        initLoadFailView(view);
        initPTRListView(view);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        requestLoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ViewIds.btn_copy:
                // The event is logged before the null check, so a tap is counted even when there
                // is no code to copy yet.
                EventTracker.logActivity("active_weixiangke_copy_invitcode");
                if (mInviteCodeEntity == null)
                    return;

                ScreenUtils.copyToClipboard(fragmentActivity, mInviteCodeEntity.invitedCode);
                ToastUtils.showToast("内容已复制");
                break;
            case ViewIds.btn_share:
                // A tap is dropped when ThrottleUtils reports a rapid repeat call.
                if (ThrottleUtils.isRapidCall()) {
                    return;
                }
                startInviteCodeShare();
                break;
        }
    }

    private void initLoadFailView(View view) {
        mLoadFailView = (LoadFailView) view.findViewById(ViewIds.loadFailView);
        mLoadFailView.showBackBtn(false);
        // The fail view starts hidden and without a back button; only showLoadView makes it
        // visible.
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry from the fail view calls requestLoadData directly, so the five-second
                // pull-down window in refresh does not apply.
                requestLoadData();
            }
        });
    }

    /**
     * 初始化邀请收益展示列表
     */
    private void initPTRListView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(ViewIds.pull_to_refresh_invite_income);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mAdapter = new InviteIncomeAdapter(fragmentActivity);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refresh();
            }

            // Left empty because the income list comes from a single request with no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    public void refresh() {
        long time = System.currentTimeMillis();
        // Example: if the last accepted refresh was at 10,000 ms, a pull at 14,000 gives 4,000 ≤
        // 5,000, so only the header closes; a pull at 15,001 loads. A gap of exactly 5,000 is
        // still blocked.
        if (time - lastRefreshTime <= 5 * 1000) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        requestLoadData();
        // The timestamp is set only when a load is started, so blocked pulls do not push the
        // window forward.
        lastRefreshTime = time;
    }

    /**
     * 开始分享
     */
    private void startInviteCodeShare() {
        EventTracker.logActivity("active_weixiangke_share_invitcode");
        if (mInviteCodeEntity == null) {
            return;
        }
        // Copies the share text and image fields from the stored invite code into a new entity;
        // the share URL is passed to MainController.startShare as its own argument.
        BaseSpreadEntity mBaseSpreadEntity = new BaseSpreadEntity();
        //添加描述
        mBaseSpreadEntity.description = mInviteCodeEntity.description;
        mBaseSpreadEntity.schemeCode = mInviteCodeEntity.schemeCode;
        //分享标题
        mBaseSpreadEntity.shareTitle = mInviteCodeEntity.shareTitle;
        // 分享图片
        mBaseSpreadEntity.shareImgUrl = mInviteCodeEntity.shareImgUrl;
        mBaseSpreadEntity.shareType = 2;
        MainController.startShare(fragmentActivity, mBaseSpreadEntity, mInviteCodeEntity.shareUrl, 0xff);
    }

    /**
     * Each callback calls this first, so a fail view left by an earlier error is hidden and the
     * pull-down header is closed whatever the outcome.
     */
    private void dimissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    /**
     * 获取邀请码
     */
    public void getInviteCode() {
        if (!SessionUtils.isLoggedIn(fragmentActivity,true,true)) {
            // Closes the header so the pull-down indicator does not stay open when no request is
            // sent.
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        // requestLoadData calls this and getInviteIncome one after the other, so both show the
        // progress dialog and each callback dismisses it.
        ProgressDialogHelper.showDialog(fragmentActivity);
        UserInfoController.getInstance().getInviteCode(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                // An API failure leaves the list on screen; only a network error can bring up the
                // fail view.
                dimissLoadView();
            }
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                // dimissLoadView has just shown the list, and this call overrides it only when no
                // invite code has ever been loaded.
                if (mInviteCodeEntity == null) {
                    showLoadView(1);
                }
            }
            @Override
            public void onSuccess(Object o) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                mInviteCodeEntity = (InviteCodeEntity) o;
                // refreshHeaderByData has no body here, so storing the entity is the only effect
                // of a successful load.
                refreshHeaderByData();
            }
        });
    }

    public void refreshHeaderByData() {
    }

    private void getInviteIncome() {
        if (!SessionUtils.isLoggedIn(BaseApplication.getAppContext(),true,true)) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        ProgressDialogHelper.showDialog(fragmentActivity);
        InviteApiService.getInstance().requestInviteIncome(new ApiCallback() {
            @Override
            public void onFailed(Object apiResult, int type, String message) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(message);
                // The list is redrawn even on failure: before any successful load it shows the
                // adapter's default data, and afterwards it shows the last loaded list again.
                refreshListByData();
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                // The fail view appears only when there are no entries to show.
                if (mInviteIncomeList == null || mInviteIncomeList.size() == 0) {
                    showLoadView(1);
                }
            }

            @Override
            public void onSuccess(Object apiResult, int type, String message, String method) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                // The result is cast to a list of income entries; a null result makes
                // refreshListByData fall back to the default data.
                mInviteIncomeList = (ArrayList<InviteIncomeEntity>) apiResult;
                refreshListByData();
            }
        });
    }

    private void getRewardRule() {
        // Unlike the other loaders, this returns without closing the pull-down header when the
        // user is not logged in.
        if (!SessionUtils.isLoggedIn(BaseApplication.getAppContext(),true,true)) {
            return;
        }
        ProgressDialogHelper.showDialog(fragmentActivity);
        InviteApiService.getInstance().requestRewardRule(new ApiCallback() {
            @Override
            public void onFailed(Object apiResult, int type, String message) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
                // Here a network error always shows the fail view, even when data is already on
                // screen.
                showLoadView(1);
            }

            @Override
            public void onSuccess(Object apiResult, int type, String message, String method) {
                ProgressDialogHelper.dismissDialog();
                dimissLoadView();
                ToastUtils.showLongToast(message);
            }
        });
    }

    /**
     * A null list means nothing has loaded yet, so the adapter shows its default data instead of a
     * list.
     */
    public void refreshListByData() {
        if (mInviteIncomeList == null) {
            mAdapter.showDefaultData();
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter.setData(mInviteIncomeList);
        mAdapter.notifyDataSetChanged();
    }

    public void requestLoadData() {
        // This session check comes before the isLoggedIn checks inside each request; when it
        // fails, only the header is closed.
        if (!SessionUtils.isRemembered()) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        // The two requests do not depend on each other, and their callbacks may arrive in either
        // order.
        getInviteCode();
        getInviteIncome();
    }

    /**
     * A status of 1 shows the network-failure view, and any other value shows the empty view.
     */
    private void showLoadView(int status) {
        mLoadFailView.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setVisibility(View.GONE);
        if (status == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
    }
}
