/*
 * Shows a paged rebate list in a pull-to-refresh list view, first filling it from a file cache and
 * then asking the server for fresh data. Pull-down, the retry button and the login or register
 * broadcasts reload page one, while pull-up asks for the next page. The shared callback either
 * replaces the list, then writes the cache and the update time, or appends to it. In both cases
 * refreshUiByData then enables loading more while fewer rows are held than the reported total. A
 * tip dialog may be shown once rows exist and the fragment is not paused.
 */
package com.jalsalia.vswxk.rebate.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.TipUtils;
import com.jalsalia.vswxk.base.utils.filecache.FileCacheManager;
import com.jalsalia.vswxk.base.utils.filecache.ICacheCallback;
import com.jalsalia.vswxk.main.ui.fragment.SuperRebateTipFragment;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateResultEntity;
import com.jalsalia.vswxk.rebate.ui.adapter.RebateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuperRebateFragment extends BaseFragment {

    /**
     * Written only after a successful page-one load, never after a load-more append.
     */
    private final static String LAST_UPDATE_TIME_KEY = "LAST_UPDATE_TIME_KEY"; // 记录刷新时间的key

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LoadingLayout loadingLayout;
    private RebateAdapter mAdapter;

    /**
     * Never reassigned, so the adapter built in initPTRListView works on this same instance, and
     * every load updates its fields in place.
     */
    private SuperRebateResultEntity mSuperRebateData = new SuperRebateResultEntity();

    /**
     * Total reported by the last response; canLoadMore compares it with the number of rows held.
     */
    private int mTotal;

    private int mCurrentPage = 1;    // 请求需要传的page
    private boolean mLoadMore = false;   // 是否上拉加载更多
    /**
     * Next page to ask for on pull-up. A full load resets it to 1 and refreshUiByData then raises
     * it to 2, so the first pull-up requests page 2 and the next one page 3.
     */
    private int mPage = 1;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_super_rebate;
    }

    @Override
    protected void initView(View rootView) {
        AQuery aq = new AQuery(rootView);
        loadingLayout = (LoadingLayout)aq.id(R.id.loading_view).getView();
        loadingLayout.showBackBtn(false);
        initPTRListView(aq);
    }

    @Override
    protected void initListener() {
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from page one.
                mLoadMore = false;
                requestLoadData();
            }
        });
    }

    @Override
    protected String[] provideBroadcastActions() {
        // The base class's actions are kept, and a null or empty array from it is tolerated.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }

        actionList.add(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_REGISTER_SUCCESS);
        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // A changed login means the list may differ, so reload it from page one.
        if (action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS) || action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS) || action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {
            mLoadMore = false;
            requestLoadData();
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPTRListView(AQuery aQuery){
        mPullToRefreshListView = (PullToRefreshListView)aQuery.id(R.id.ptrlv_content_new_home).getView();
        mListView = mPullToRefreshListView.getRefreshableView();
        // Only pull-down is enabled here; refreshUiByData turns pull-up on once more rows exist.
        mPullToRefreshListView.setPullRefreshEnabled(true);

        mAdapter = new RebateAdapter(fragmentActivity, mSuperRebateData);
        mListView.setAdapter(mAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLoadMore = false;
                requestLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With mLoadMore set, requestLoadData sends mPage and the callback appends rather
                // than replaces.
                mLoadMore = true;
                requestLoadData();
            }
        });
    }

    /**
     * 发加载超级返利请求
     */
    public void requestLoadData(){
        loadingLayout.showLoading();
        if (!mLoadMore){
            resetData();
        }else{
            mCurrentPage = mPage;
        }

        // The page size is fixed at 30. The callback reads mLoadMore when the response arrives to
        // pick append or replace.
        RebateController.getInstance().getSuperRebateList(String.valueOf(mCurrentPage), String.valueOf(30), callback);
    }

    /**
     * 根据返回数据刷新ui
     */
    public void refreshUiByData(){
        mAdapter.notifyDataSetChanged();
        mTotal = mSuperRebateData.total;
        // Raised after every load that reaches the UI, including the cached one.
        mPage++;
        // For example, a total of 75 with 60 rows held gives true, and with 75 rows held gives
        // false.
        boolean can = canLoadMore();
        mPullToRefreshListView.setPullLoadEnabled(can);
        mPullToRefreshListView.setHasMoreData(can);
        // True only for the first data to reach the UI, whether it came from the cache or the
        // network.
        if (firstRefreshData) {
            firstRefreshData = false;
            toggleShowTip();
        }
    }

    /**
     * 保存缓存
     */
    public void saveRebateCache(SuperRebateResultEntity cache){
        // Same cache file name that loadCache reads.
        FileCacheManager.getInstance().doWriteCacheTask(cache, "REBATE_INFO_FILE");
    }

    /**
     * 失败的时候的处理
     */
    public void onFailLoadData(VipAPIStatus status){
        // A failed load-more keeps the current rows and only shows a toast. A failed full reload
        // shows the error view only if no rows are held; otherwise it shows a toast.
        if (mLoadMore){
            loadingLayout.showContent();
            ToastUtils.showToast(status.getMessage());
            mPullToRefreshListView.onPullUpRefreshComplete();
        }else{
            loadingLayout.showContent();
            mPullToRefreshListView.onPullDownRefreshComplete();
            if (mSuperRebateData.list == null || mSuperRebateData.list.isEmpty()) {
                showNetErrorView(true);
            } else {
                ToastUtils.showToast(status.getMessage());
            }
        }
    }

    /**
     * 重置数据
     */
    public void resetData(){
        // Only the page is reset here; the old rows stay visible until a successful response
        // replaces the list.
        mCurrentPage = 1;
    }

    /**
     * 显示或隐藏网络错误视图
     *
     * @param isShow true 显示
     * false 隐藏
     */
    public void showNetErrorView(boolean isShow) {
        // The list and the error state are shown one at a time.
        showListView(!isShow);
        if (isShow) {
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
        }
    }

    public void showEmptyView(boolean isShow){
        showListView(!isShow);
        if (isShow) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * 显示或隐藏列表视图
     *
     * @param isShow true 显示
     * false 隐藏
     */
    public void showListView(boolean isShow) {
        if (isShow) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * The network request starts inside loadCache's callback, so it follows the cache read on both
     * a hit and a miss.
     */
    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Load cache at the first time
        loadCache();
    }

    public IWXKAPICallback callback = new IWXKAPICallback(){

        @Override
        public void onSuccess(Object data, int code, String msg) {
            loadingLayout.showContent();
            // Code 1 is success; any other code goes down the failure path with the
            // parameter-error message instead of msg.
            if (code == 1){
                if (data != null){
                    showListView(true);
                    SuperRebateResultEntity entity = (SuperRebateResultEntity)data;
                    // Total and online count come from every page; the list itself is either
                    // appended to or replaced below.
                    mSuperRebateData.total = entity.total;
                    mSuperRebateData.todayOnlineNum = entity.todayOnlineNum;
                    if (mLoadMore){
                        mPullToRefreshListView.onPullUpRefreshComplete();
                        mSuperRebateData.list.addAll(entity.list);
                    }else{
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        // taskSuperRebateEntry is taken only on a full reload and is not restored
                        // from the cache.
                        mSuperRebateData.list = entity.list;
                        mSuperRebateData.taskSuperRebateEntry = entity.taskSuperRebateEntry;

                        showNetErrorView(false);
                        // Set to 1 here, then raised to 2 by refreshUiByData.
                        mPage = 1;

                        // Saved only on a full reload, so the cache holds page one only.
                        saveRebateCache(mSuperRebateData);

                        PreferencesUtils.addConfigInfo(getActivity(), LAST_UPDATE_TIME_KEY, FinalApplication.getExactlyCurrentTime());
                    }

                    refreshUiByData();

                    if (mSuperRebateData.list != null && mSuperRebateData.list.isEmpty()) {
                    }
                }
            }else{
                VipAPIStatus status = new VipAPIStatus(code, getString(R.string.toast_param_error));
                onFailLoadData(status);
            }
        }

        @Override
        public void onFailed(Object data, int code, String msg) {
            VipAPIStatus status = new VipAPIStatus(code, msg);
            onFailLoadData(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            onFailLoadData(exception);
        }
    };

    /**
     * Cleared by refreshUiByData after the first tip check.
     */
    private boolean firstRefreshData = true;

    public void loadCache() {
        FileCacheManager.getInstance().doReadCacheTask(SuperRebateResultEntity.class, "REBATE_INFO_FILE",
                new ICacheCallback<SuperRebateResultEntity>() {
                    @Override
                    public void onCacheLoaded(SuperRebateResultEntity object) {
                        // On a hit, cached rows are shown at once and a page-one request still
                        // follows; on a miss, only the request runs.
                        if (object != null) {
                            showListView(true);
                            mSuperRebateData.total = object.total;
                            mSuperRebateData.list = object.list;
                            mSuperRebateData.todayOnlineNum = object.todayOnlineNum;
                            refreshUiByData();

                            requestLoadData();
                        } else {
                            requestLoadData();
                        }
                    }
                });
    }

    /**
     * 判断当前是否还可以加载更多
     */
    public boolean canLoadMore(){
        int currentSize = 0;
        if (mSuperRebateData.list != null){
            currentSize = mSuperRebateData.list.size();
        }
        // Before any response mTotal is 0, so this returns false and pull-up stays off.
        return currentSize < mTotal;
    }

    /**
     * pause follows onPause and onResume, and isShowing follows the visibility hint; both gate the
     * tip and page tracking.
     */
    private boolean pause = false;
    private boolean isShowing = false;

    @Override
    public void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        pause = false;
        toggleShowTip();
        // Visiting the page again is recorded only when the fragment is visible and the activity
        // count is not 1.
        if (isShowing && CpFrontBack.getActivityCount() != 1) {
            enterCpPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShowing = isVisibleToUser;
        if (isVisibleToUser) {
            enterCpPage();
        }
    }

    private void enterCpPage() {
        CpPage page = new CpPage(CpConfig.page_prefix + "channel");
        CpPage.enter(page);
    }

    /**
     * Stops a second tip dialog from opening while one is already showing.
     */
    boolean showing = false;

    boolean checkToggle() {
        // The tip needs at least one row, a resumed fragment and no open tip.
        return mSuperRebateData.list != null && mSuperRebateData.list.size() > 0 && !pause && !showing;
    }

    public void toggleShowTip() {
        if (checkToggle()) {
            // TipUtils decides from this key whether the tip is still due.
            if (TipUtils.shouldShowTip(fragmentActivity, "KEY_LAUNCH_SUPERREBATE")) {
                showing = true;
                SuperRebateTipFragment tipFragment = new SuperRebateTipFragment.Builder().addOnCancleListener(new SuperRebateTipFragment.OnCancleListener() {
                    @Override
                    public void onCancle() {
                        // Cancel and dismiss do the same thing: move the list to row 1 and allow
                        // the tip check again.
                        mListView.setSelection(1);
                        showing = false;
                    }
                }).addOnDismissListener(new SuperRebateTipFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mListView.setSelection(1);
                        showing = false;
                    }
                }).build();
                tipFragment.show(fragmentActivity.getSupportFragmentManager(), "tip");
            }
        }
    }
}
