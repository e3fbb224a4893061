/*
 * Shows a paged list of headline articles, fetched 20 at a time through HomeChannelController and
 * rendered by VipHeadlinesAdapter. initView sets up the list, the LoadingLayout and the adapter,
 * and initData makes the first request. Pull-up load-more and the retry button both reach
 * requestData, which shares the page counter with onDataLoaded. Callbacks check that the host is
 * still alive before changing views. A full page advances the counter and keeps load-more on,
 * while a short page turns it off. The loading, error and empty screens are used only while no
 * rows are listed.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.main.controller.HomeChannelController;
import com.jalsalia.vswxk.main.model.entity.VipHeadlinesEntity;
import com.jalsalia.vswxk.main.ui.adapt.VipHeadlinesAdapter;

public class VipHeadlinesFragment extends ScrollAbleFragment {

    private VipHeadlinesAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * 1-based page number sent to the server; advanced only after a full page, reset to 1 by
     * refreshData.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set from whether the last response filled a page; refreshData sets it back to true.
     */
    private boolean hasMore = true;

    public VipHeadlinesFragment() {
        super();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.vip_headlines_fragment;
    }

    @Override
    public View getScrollableView() {
        return mListview;
    }

    @Override
    protected void initView(View mRootView) {
        mListview = (XListViewNoHeader) mRootView.findViewById(R.id.listview);
        initListView();
        loadingLayout = (LoadingLayout) mRootView.findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        // Creating the adapter here gives requestData an empty count, so the first load shows the
        // loading screen.
        adapter = new VipHeadlinesAdapter(getActivity());
        mListview.setAdapter(adapter);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses refreshData so the request starts over at page 1 and replaces the
                // rows.
                refreshData();
            }
        });
    }

    @Override
    protected void initData(View mRootView, Bundle savedInstanceState) {
        // The initial request is a replace, not an append.
        requestData(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void refreshPageStyle(boolean isRefresh) {
    }

    @Override
    public void updateChildView(Object object) {

    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Asks for the page that onDataLoaded advanced after the last full response.
        loadDataMore();
    }

    @Override
    public void loadDataMore() {
        //进行加载更多的处理
        requestData(true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void refreshData() {
        if (needRefresh) {
            needRefresh = false;
        }
        // Paging is reset before the request so page 1 is fetched and its rows replace the current
        // ones.
        this.page = 1;
        this.hasMore = true;
        requestData(false);
    }

    @Override
    public void requestData(final boolean isLoadMore) {
        // The loader covers the screen only when the list is empty; refreshes and load-more over
        // existing rows leave them visible.
        if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
            loadingLayout.showLoading();
        }
        // Callbacks may run after the fragment has detached, hence the liveness check before any
        // view work.
        HomeChannelController.getInstance().getHeadlinesList(new VipAPICallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (ActivityUtils.isAcitivityLive(VipHeadlinesFragment.this, fragmentActivity)) {
                    onDataLoaded(object, isLoadMore);
                    // Called after success, failure and network error so every finished request
                    // updates the list's refresh state the same way.
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }

            @Override
            public void onFailed(VipAPIStatus bten) {
                super.onFailed(bten);
                if (ActivityUtils.isAcitivityLive(VipHeadlinesFragment.this, fragmentActivity)) {
                    // Error screen only for an empty list; a failed load-more keeps the rows and
                    // the page number, so the same page is retried.
                    if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                        loadingLayout.showError();
                    }
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onResponse(VipAPIStatus bten, Object object) {
                super.onResponse(bten, object);
            }

            @Override
            public void onNetWorkError(VipAPIStatus bten) {
                // This handler skips the superclass call that onFailed makes, then applies the
                // same error handling.
                if (ActivityUtils.isAcitivityLive(VipHeadlinesFragment.this, fragmentActivity)) {
                    if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                        loadingLayout.showError();
                    }
                    setListviewRefreshStatus();
                }
            }
        }, page, pageSize);

    }

    /**
     * 处理请求返回的数据
     */
    private void onDataLoaded(Object object, boolean isLoadMore) {
        //防止在没有初始化mListView的时候，就去进行添加其他视图
        if (mListview == null) {
            // Drops data that arrives before the list view exists.
            return;
        }
        // Recreates the adapter if needed so the append or replace below has a target.
        if (adapter == null) {
            adapter = new VipHeadlinesAdapter(getActivity());
            mListview.setAdapter(adapter);
        }
        // A response of any other type, including null, stops paging and may show the empty
        // screen.
        if (!(object instanceof VipHeadlinesEntity)) {
            hasMore = false;
            if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                loadingLayout.showEmpty();
            }
            return;
        }
        VipHeadlinesEntity vipHeadlinesEntity = (VipHeadlinesEntity) object;

        if (vipHeadlinesEntity.articleList != null) {
            loadingLayout.showContent();
            // Worked example with pageSize 20: 20 articles move page from 1 to 2 with load-more
            // enabled; 12 articles keep page at 1, disable load-more and show the no-more-data
            // hint.
            if (vipHeadlinesEntity.articleList.size() < pageSize) {
                hasMore = false;
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
            } else {
                hasMore = true;
                page++;
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal));
            }
            // Load-more appends; otherwise the same adapter is reattached and its data replaced.
            if (isLoadMore) {
                adapter.appendData(vipHeadlinesEntity.articleList);
            } else {
                mListview.setAdapter(adapter);
                adapter.setData(vipHeadlinesEntity.articleList);
            }
        } else {
            // A null articleList shows the empty screen only if nothing was listed before.
            if (adapter.getCount() == 0) {
                loadingLayout.showEmpty();
            }
        }

    }

}
