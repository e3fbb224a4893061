/*
 * Lists hot activities in an XListView that supports pull to refresh and paged loading, fetched
 * with HomeChannelController.getHotRecommendList. requestData sends the current page and pageSize.
 * On success the list animations stop and onDataLoaded either replaces or appends brandList,
 * moving the page forward when a full page arrived. On failure the error state is shown only if
 * the list is empty. The LoadingLayout switches between loading, content, empty and error, and its
 * retry button runs a refresh. page is the shared cursor: onRefresh resets it to 1, and only a
 * full page raises it.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.main.controller.HomeChannelController;
import com.jalsalia.vswxk.main.model.entity.HotRecommendEntity;
import com.jalsalia.vswxk.main.ui.adapt.HotRecommendAdapterV2;

/**
 * 热门活动列表
 */
public class HotCommentActivity extends BaseCommonActivity implements XListView.XListViewListener {
    /**
     * This is the next page to request. For example, a full page of 20 on page 1 moves it to 2.
     */
    private int page = 1;
    /**
     * This value is both the request size and the threshold that decides whether more pages may
     * exist.
     */
    private int pageSize = 20;
    private XListView mListview;
    private HotRecommendAdapterV2 hotcomment_adapter;

    private TitleBarView mTitleBarView;
    private LoadingLayout mLoadingLayout;

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(ResourceIds2.listView);
        // If the list view is missing, no adapter is created here, and onDataLoaded later returns
        // at its first guard.
        if (mListview == null) {
            return;
        }
        hotcomment_adapter = new HotRecommendAdapterV2(this);
        // Load-more stays off until the first full page arrives.
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(true);
        mListview.setFooterHintText("");
        mListview.setXListViewListener(this);
        mListview.setHeaderViewVisible(true);
        mListview.setAdapter(hotcomment_adapter);
    }

    private void initLoadFailView() {

        mLoadingLayout = (LoadingLayout) getRootView().findViewById(ResourceIds2.loadingLayout);
        mLoadingLayout.showBackBtn(false);

        // Retry shows the loading state and then restarts from page 1 through onRefresh.
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                onRefresh();
            }
        });
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) getRootView().findViewById(ResourceIds2.hotCommentTitleBar);
        mTitleBarView.setTitle("热门活动");
        mTitleBarView.setLeftBtnVisiable(true);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityHotComment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initLoadFailView();
        initListView();
    }

    /**
     * isloadmore decides between appending to the rows and replacing them.
     */
    private void onDataLoaded(Object obj, boolean isloadmore) {
        if (mListview == null) {
            return;
        }
        if (hotcomment_adapter == null) {
            hotcomment_adapter = new HotRecommendAdapterV2(this);
            mListview.setAdapter(hotcomment_adapter);
        }
        // Data of another type shows the empty state only when no rows exist yet, so rows already
        // shown stay.
        if (!(obj instanceof HotRecommendEntity)) {
            if (hotcomment_adapter != null && hotcomment_adapter.getCount() < 1) {
                if (mLoadingLayout != null) {
                    mLoadingLayout.showEmpty();
                }
            }
            return;
        }
        HotRecommendEntity datas = (HotRecommendEntity) obj;
        if (datas.brandList != null && datas.brandList.size() > 0) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showContent();
            }
            // For example, 20 items on page 1 enable load-more and advance page to 2. 12 items
            // show the load-complete footer and leave page unchanged.
            if (datas.brandList.size() < pageSize) {
                if (mListview != null) {
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(StringRes.logistics_new_load_complete));
                }
            } else {
                page++;
                if (mListview != null) {
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(StringRes.logistics_new_load_more));
                }
            }
            if (isloadmore) {
                hotcomment_adapter.appendData(datas.brandList);
            } else {
                // A refresh reattaches the adapter and replaces all rows with this page.
                if (mListview != null) {
                    mListview.setAdapter(hotcomment_adapter);
                }
                hotcomment_adapter.setData(datas.brandList);
            }
        } else {
            // An empty brandList shows the empty state when the list has no rows. Otherwise, as
            // when a load-more returns nothing after a full page, it keeps the content and shows
            // load complete.
            if (hotcomment_adapter.getCount() == 0) {
                if (mLoadingLayout != null) {
                    mLoadingLayout.showEmpty();
                }
                mListview.setPullLoadEnable(false);
            } else {
                mLoadingLayout.showContent();
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(StringRes.logistics_new_load_complete));
            }
        }
    }

    /**
     * This turns both pulls on, so any caller that needs load-more off must set it afterwards, as
     * onDataLoaded and onNetWorkError do.
     */
    public void setListviewRefreshStatus() {
        if (mListview != null) {
            mListview.stopLoadMore();
            mListview.stopRefresh();
            mListview.setPullRefreshEnable(true);
            mListview.setPullLoadEnable(true);
        }
    }


    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        requestData(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onLoadMore() {
        requestData(true);
    }

    @Override
    public void onRefresh() {
        // page is reset before the request, so a refresh always asks for page 1.
        page = 1;
        requestData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        CpPage.enter(new CpPage("page_weixiangke_activity"));
    }

    public void requestData(final boolean isLoadMore) {
        // The loading state is shown only on an empty list, so existing rows stay visible while a
        // refresh or load-more runs.
        if (hotcomment_adapter != null && hotcomment_adapter.getCount() < 1) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showLoading();
            }
        }
        HomeChannelController.getInstance().getHotRecommendList(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                // A failed call gets the same handling as a network error.
                onNetWorkError(status);
            }

            /** Also ends onFailed, which onNoResult reaches through super.onNoResult(). */
            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (hotcomment_adapter != null && hotcomment_adapter.getCount() < 1) {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.showError();
                    }
                }
                setListviewRefreshStatus();
                if (mListview != null) {
                    // After a failed load-more, pulling up stays enabled so the user can try
                    // again; after a failed refresh it is turned off.
                    mListview.setPullLoadEnable(isLoadMore);
                }
            }

            @Override
            public void onResponse(VipAPIStatus status, Object responseObj) {
                super.onResponse(status, responseObj);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Stopping the animations comes first, so the load-more setting chosen in
                // onDataLoaded is the one that remains.
                setListviewRefreshStatus();
                onDataLoaded(data, isLoadMore);
            }

        }, page, pageSize);
    }
}
