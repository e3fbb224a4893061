/*
 * Shows a paged list of brand entries for one brand channel, province and warehouse, with data
 * supplied by StoreController. initView takes the province and warehouse from the arguments, then
 * builds the load-fail view and the pull-to-refresh list. When AppConfig is not initialized, it
 * also starts the first load. requestLoadData serves page 1 from the controller's cache when no
 * update is needed; otherwise it checks the network and login before asking for a page. Results
 * end in processLoadData or processLoadStatus, which share mDataList, mLastPageIndex and the
 * adapter, and which close the refresh indicators and the progress dialog.
 */
package com.jalsalia.vswxk.store.ui.fragment;

import res.Layouts;
import app.res2.StringRes;
import res.ViewIds;

import app.config.AppConfig;

import device.DeviceInfo2;

import app.res3.SessionUtils;

import com.jalsalia.vswxk.store.controller.StoreController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;
import com.jalsalia.vswxk.store.ui.adapter.VipChannelBrandAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：品牌专场列表页面
 *
 */
public class VipChannelBrandListFragment extends BaseFragment {

    /**
     * Pages count from 1. This index also tells processLoadData to replace the list instead of
     * appending, and it is the only index that can be served from cache.
     */
    private static final int PAGE_INDEX_FIRST = 1;
    private static final int PAGE_SIZE = 30;

    /**
     * Upper bound on items kept in mDataList. When a page pushes the list past it, whole pages are
     * dropped from the head; 450 is 15 pages of 30.
     */
    private static final int MAX_DATACACHE_SIZE = 450;

    private Activity mActivity;
    private ListView mListView;
    private LoadFailView mLoadFailView;
    private PullToRefreshListView mPullToRefreshListView;
    private VipChannelBrandAdapter mAdapter;
    /**
     * Shared backing list. The adapter is built on it, and every load clears it, appends to it or
     * trims it before handing it back through setDatas.
     */
    private List<Object> mDataList = new ArrayList<Object>();

    private int mProvinceId;
    private String mWarehouse;

    /**
     * Index of the last page applied. Pull-up requests the page after it, and the has-more check
     * compares it with the page count.
     */
    private int mLastPageIndex = 0;

    private boolean bPageShow = false;                 // 是否显示分页栏
    private boolean bPullRefresh = true;              // 是否启用下拉刷新

    private int mTotalCount = 0;


    private int mBrandChannel = 1;

    /**
     * Sets fields directly on the new instance. Arguments read later in initView can still
     * override the province and warehouse.
     */
    public static VipChannelBrandListFragment newFragment(boolean bPTR, int bChannel, int iProvinceId, String warehouse) {
        VipChannelBrandListFragment fragment = new VipChannelBrandListFragment();
        fragment.setbPullRefresh(bPTR);
        fragment.setBrandChannel(bChannel);
        fragment.mProvinceId = iProvinceId;
        if (warehouse != null) {
            fragment.mWarehouse = new String(warehouse);
        }
        return fragment;
    }

    public int getBrandChannel() {
        return mBrandChannel;
    }

    public void setBrandChannel(int brandChannel) {
        this.mBrandChannel = brandChannel;
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.fragment_vip_channel_brand_list;
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // -1 marks a missing key, so a province set by the factory is kept unless the bundle
            // holds another value.
            int provinceId = bundle.getInt("KEY_PROVINCEID", -1);
            if (provinceId != -1) {
                mProvinceId = provinceId;
            }

            String warehouse = bundle.getString("KEY_WAREHOUSE");
            if (warehouse != null) {
                mWarehouse = new String(warehouse);
            }

        }

        mActivity = getActivity();
        initLoadFailView(rootView);

        // With AppConfig initialized, only the empty initTestData runs and nothing is requested.
        // Otherwise initLoadData runs after the list is built, because a load result writes to the
        // adapter and the refresh widget.
        if (AppConfig.getInstance().isInitialized()) {
            initTestData();
        }

        initPTRListView(rootView);

        if (!AppConfig.getInstance().isInitialized()) {
            initLoadData();
        }
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    private void initTestData() {

    }

    private void initLoadFailView(View rootView) {
        mLoadFailView = (LoadFailView) rootView.findViewById(ViewIds.load_fail_view);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(mFailRefreshClickListener);
        mLoadFailView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initPTRListView(View rootView) {
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(ViewIds.pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        // Scroll loading is switched on here no matter what setbPageShow set earlier, so the
        // has-more logic in processLoadData runs on every load.
        bPageShow = true;
        mPullToRefreshListView.setPullRefreshEnabled(bPullRefresh);
        mPullToRefreshListView.setScrollLoadEnabled(bPageShow);
        mAdapter = new VipChannelBrandAdapter(mActivity, mDataList);
        // Receives province and warehouse after the arguments have been applied.
        mAdapter.setProvinceId(mProvinceId);
        mAdapter.setWarehouse(mWarehouse);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads from page 1, which may come from cache; pull-up asks for the
                // page after the last applied one.
                requestLoadData(PAGE_INDEX_FIRST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                requestLoadData(mLastPageIndex + 1);
            }
        });
    }

    public void reFreshData() {
        mPullToRefreshListView.autoRefresh();
    }

    private void initLoadData() {
        ProgressDialogHelper.showDialog(mActivity);
        requestLoadData(PAGE_INDEX_FIRST);
    }

    // type 1: network failure view; otherwise: empty view
    private void showLoadView(int type) {
        if (type == 1) {
            mLoadFailView.showNetFailView();
        } else {
            String hintStr = getEmptyHintStr();
            String btnStr = mActivity.getString(StringRes.empty_view_button);

            mLoadFailView.showEmptyView(hintStr, btnStr);
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void dimissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    private String getEmptyHintStr(){
        return null;
    }

    private String getEmptyHintForOrder(){
        return null;
    }

    private View.OnClickListener mFailRefreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // NET retries page 1 with the progress dialog shown. EMPTY routes to the home page
            // through the URL router. Any other type does nothing.
            LoadFailView.ViewType type = mLoadFailView.getViewType();
            switch (type) {
                case NET:
                    ProgressDialogHelper.showDialog(mActivity);
                    requestLoadData(PAGE_INDEX_FIRST);
                    break;

                case EMPTY:
                    UrlRouterManager.getInstance().startRoute(mActivity, "wxkrouter://main/home");
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isBrandNeedUpdate() {
        StoreController manager = StoreController.getInstance();
        // Cache state is keyed by channel, warehouse and province together.
        return manager.isBrandNeedUpdate(mBrandChannel, mWarehouse, mProvinceId);
    }

    private BrandResultEntity getCachedData() {
        StoreController manager = StoreController.getInstance();
        return manager.getCachedChannelBrandData(mBrandChannel, mWarehouse, mProvinceId);
    }

    private void requestLoadData(final int pageIndex) {
        // When StoreController reports no update is needed, the cached entity goes straight to
        // processLoadData, skipping the network and login checks.
        if (pageIndex == PAGE_INDEX_FIRST && !isBrandNeedUpdate()) {
            BrandResultEntity resultEntity = getCachedData();

            processLoadData(resultEntity, PAGE_INDEX_FIRST);
            return;
        }

        if (!DeviceInfo2.isNetworkConnected()) {
            // Being offline is reported as a 404 status, which shows the net-fail view only when
            // the list is empty.
            processLoadStatus(new VipAPIStatus(404, ""));
            return;
        }

        boolean checkLocin = SessionUtils.isLoggedIn(mActivity, true, true);
        // When not logged in, the method returns without sending a request and without calling
        // either result handler.
        if (!checkLocin) {
            return;
        }

        String pms = "xxxxxx";
        StoreController manager = StoreController.getInstance();
        // Both failure callbacks go to processLoadStatus. On success the fail view is hidden,
        // pageIndex is recorded, and the raw response is passed on.
        manager.requestBrandData(PAGE_SIZE, pageIndex, mBrandChannel, mProvinceId, mWarehouse, pms, new VipAPICallback() {

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                processLoadStatus(status);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                super.onNetWorkError(status);
                processLoadStatus(status);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                dimissLoadView();
                mLastPageIndex = pageIndex;
                processLoadData(response, mLastPageIndex);
            }
        });
    }

    /**
     * Accepts null, a List or a BrandResultEntity. Only the entity carries totalCount, so for a
     * plain List nTotalVal stays 0 and paging stops.
     */
    private void processLoadData(Object obj, int nPageIndex) {
        List<Object> loadList = null;
        int nTotalVal = 0;

        if (null == obj) {
            processLoadStatus(null);
            return;
        } else if (obj instanceof List) {
            loadList = (List<Object>) obj;
        } else if (obj instanceof BrandResultEntity){
            loadList = new ArrayList<Object>();
            loadList.addAll(((BrandResultEntity)obj).list);
            nTotalVal = ((BrandResultEntity)obj).totalCount;
        } else {
            processLoadStatus(null);
        }

        // Page 1 replaces the contents; any other page appends to them.
        if (nPageIndex == PAGE_INDEX_FIRST) {
            mDataList.clear();
        }

        if (null != loadList) {
            mDataList.addAll(loadList);
        }

        mLastPageIndex = nPageIndex;

        if (mDataList.size() == 0) {
            // Any type other than 1 selects the empty view.
            showLoadView(2);
        } else {
            // Worked example with 480 items: excess 30, iAddPageIndex 2, iThrowEnd 60, so the two
            // oldest pages, indices 0 to 59, are dropped from the head.
            if (mDataList.size() > MAX_DATACACHE_SIZE) {
                int iThrowStart = 0;
                int iThrowEnd = 0;
                int iAddNum = mDataList.size() - MAX_DATACACHE_SIZE;

                // The +1 rounds the excess up to whole pages, giving a whole page even when the
                // excess is an exact multiple. For example, an excess of 1 to 29 drops one page of
                // 30, and 30 drops two. The cut is always a multiple of PAGE_SIZE and never
                // exceeds the list size.
                int iAddPageIndex = (iAddNum / PAGE_SIZE) + 1;
                iThrowEnd = iAddPageIndex * PAGE_SIZE;

                mDataList.subList(iThrowStart, iThrowEnd).clear();
            }
        }

        // Both indicators are closed whichever gesture started the load.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();

        if (bPageShow) {
            mTotalCount = nTotalVal;
            // Rounded up. totalCount 95 gives 4 pages, so more is offered after pages 1 to 3 but
            // not after page 4. A totalCount of 0 always ends paging.
            boolean isHasMore = mLastPageIndex < ((mTotalCount + PAGE_SIZE - 1) / PAGE_SIZE);
            mPullToRefreshListView.setHasMoreData(isHasMore);
        }

        mAdapter.setDatas(mDataList);
        mAdapter.notifyDataSetChanged();

        ProgressDialogHelper.dismissDialog();
    }

    /**
     * Also used with null for a null or unrecognised response. The net-fail view appears only when
     * nothing is listed, so a failed later page keeps the rows already shown.
     */
    private void processLoadStatus(VipAPIStatus status) {
        ProgressDialogHelper.dismissDialog();

        if (mDataList == null || mDataList.size() == 0) {
            showLoadView(1);
        }

        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
    }

    public void setbPageShow(boolean bPageShow) {
        this.bPageShow = bPageShow;
    }

    public void setbPullRefresh(boolean bPullRefresh) {
        this.bPullRefresh = bPullRefresh;
    }

    public boolean isbPageShow() {
        return bPageShow;
    }

    public boolean isbPullRefresh() {
        return bPullRefresh;
    }

}
