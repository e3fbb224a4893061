/*
 * Shows a paged list of coupon entries, fetched 20 at a time through HomeChannelController and
 * rendered by GoodCouponListAdapter. initView wires up the list, the LoadingLayout and the
 * adapter, and initData then fires the first request. Load-more and retry both go back through
 * requestData, sharing the page counter that onDataLoaded advances. Every network callback first
 * checks that the host is still alive, then onDataLoaded either replaces or appends rows and
 * decides from the page size whether more pages exist. The loading, error and empty screens appear
 * only while the adapter holds no rows.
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
import com.jalsalia.vswxk.main.model.entity.GoodCouponEntity;
import com.jalsalia.vswxk.main.ui.adapt.GoodCouponListAdapter;

public class GoodCouponListFragment extends ScrollAbleFragment {

    private GoodCouponListAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * 1-based page number sent with each request. It only moves forward after a full page arrives
     * and is reset to 1 by refreshData.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True when the last response filled a whole page; refreshData resets it before a new
     * first-page request.
     */
    private boolean hasMore = true;

    public GoodCouponListFragment() {
        super();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.good_coupon_fragment;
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
        // The adapter exists before the first request, so requestData sees a count of 0 and shows
        // the loading screen for the initial load.
        adapter = new GoodCouponListAdapter(getActivity());
        mListview.setAdapter(adapter);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through refreshData so a failed load restarts from page 1 as a
                // replace, not an append.
                refreshData();
            }
        });
    }

    @Override
    protected void initData(View mRootView, Bundle savedInstanceState) {
        // The first load replaces content (isLoadMore false), using page 1 from the field
        // initializer.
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
        // Requests the page number already advanced by the last full response, so rows are
        // appended in order.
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
        // Paging is reset before requestData so the call asks for page 1 and onDataLoaded replaces
        // rather than appends the rows.
        this.page = 1;
        this.hasMore = true;
        requestData(false);
    }


    @Override
    public void requestData(final boolean isLoadMore) {
        // The full-screen loader appears only when the list is empty, so a load-more or refresh
        // over existing rows does not hide them.
        if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
            loadingLayout.showLoading();
        }

        // The response can arrive after the fragment has left its activity, so each handling
        // callback checks isAcitivityLive before touching views.
        HomeChannelController.getInstance().getGoodCouponList(new VipAPICallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (ActivityUtils.isAcitivityLive(GoodCouponListFragment.this, fragmentActivity)) {
                    onDataLoaded(object, isLoadMore);
                    // Called on success, failure and network error alike, so every finished
                    // request leaves the list in the same refresh state.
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
                if (ActivityUtils.isAcitivityLive(GoodCouponListFragment.this, fragmentActivity)) {
                    // The error screen appears only when nothing is listed. A failed load-more
                    // keeps the existing rows visible and leaves page unchanged, so the next
                    // attempt retries the same page.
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
                // Unlike onFailed, this handler does not call the superclass method before
                // updating the views.
                if (ActivityUtils.isAcitivityLive(GoodCouponListFragment.this, fragmentActivity)) {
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
            // Data arriving before initView has set up the list is dropped.
            return;
        }
        // Rebuilds the adapter if it is missing, so the append and replace calls below always have
        // a target.
        if (adapter == null) {
            adapter = new GoodCouponListAdapter(getActivity());
            mListview.setAdapter(adapter);
        }
        // Any response that is not a GoodCouponEntity, including null, ends paging and counts as
        // an empty result.
        if (!(object instanceof GoodCouponEntity)) {
            hasMore = false;
            if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                loadingLayout.showEmpty();
            }
            return;
        }
        GoodCouponEntity goodCouponEntity = (GoodCouponEntity) object;

        if (goodCouponEntity.couponList != null) {
            if (loadingLayout != null) {
                loadingLayout.showContent();
            }
            // Worked example with pageSize 20: 20 items move page from 1 to 2 and keep load-more
            // on; 7 items leave page at 1, switch load-more off and show the no-more-data footer.
            if (goodCouponEntity.couponList.size() < pageSize) {
                hasMore = false;
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
            } else {
                hasMore = true;
                page++;
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal));
            }
            // Load-more appends to the existing rows; a first load or refresh replaces them
            // through setData after reattaching the same adapter.
            if (isLoadMore) {
                adapter.appendData(goodCouponEntity.couponList);
            } else {
                mListview.setAdapter(adapter);
                adapter.setData(goodCouponEntity.couponList);
            }
        } else {
            // A response whose couponList is null shows the empty screen only when no earlier rows
            // are listed.
            if (adapter.getCount() == 0) {
                loadingLayout.showEmpty();
            }
        }

    }
}
