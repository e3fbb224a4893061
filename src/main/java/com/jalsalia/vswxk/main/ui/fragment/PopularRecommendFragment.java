/*
 * Shows a paged list of popular brands under a loading/error/empty overlay. requestData asks the
 * home channel controller for page `page` of `pageSize` items; onDataLoaded either replaces the
 * adapter contents (refresh) or appends to them (load more), and advances page only when a full
 * page came back. refreshData resets paging and reloads from page 1, while the list's load-more
 * gesture requests the current page in append mode. Loading, error and empty overlays are shown
 * only while the adapter holds no items.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.main.controller.HomeChannelController;
import com.jalsalia.vswxk.main.model.entity.HotRecommendEntity;
import com.jalsalia.vswxk.main.ui.adapt.HotRecommendAdapter;

/**
 * 人气推荐
 */
public class PopularRecommendFragment extends ScrollAbleFragment {
    private HotRecommendAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * One-based page to request next; advanced only after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Records whether the last response filled a whole page.
     */
    private boolean hasMore = true;

    @Override
    protected int provideLayoutResId() {
        return R.layout.popular_recommend_fragment;
    }

    @Override
    protected void initView(View rootView) {
        mListview = (XListViewNoHeader) rootView.findViewById(R.id.listview);
        initListView();
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        adapter = new HotRecommendAdapter(getActivity());
        mListview.setAdapter(adapter);

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 and replaces the list.
                refreshData();
            }
        });

        // 页面曝光统计
        CpPage.enter(new CpPage("page_weixiangke_popular_recommend"));

    }


    @Override
    public void requestData(final boolean isMore) {
        // 加载前显示loading状态
        if (adapter != null && adapter.getCount() < 1 && loadingLayout != null)
            loadingLayout.showLoading();

        // page and pageSize are read when the call is made; isMore decides append or replace when
        // it answers.
        HomeChannelController.getInstance().getHotRecommendList(new VipAPICallback() {
            @Override
            public void onResponse(VipAPIStatus error, Object data) {
                super.onResponse(error, data);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
                if (adapter != null && adapter.getCount() < 1 && loadingLayout != null)
                    loadingLayout.showError();
                // setListviewRefreshStatus is called on failure, network error and success alike.
                setListviewRefreshStatus();
            }

            @Override
            public void onSuccess(Object returnValue) {
                super.onSuccess(returnValue);
                onDataLoaded(returnValue, isMore);
                setListviewRefreshStatus();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                if (adapter != null && adapter.getCount() < 1 && loadingLayout != null)
                    loadingLayout.showError();
                setListviewRefreshStatus();
            }
        }, page, pageSize);
    }

    @Override
    public void refreshData() {
        // Clears the needRefresh flag before reloading.
        if (needRefresh) {
            needRefresh = false;
        }
        // 下拉刷新
        page = 1;
        hasMore = true;
        requestData(false);
    }


    @Override
    public void loadDataMore() {
        requestData(true);
    }

    @Override
    public void updateChildView(Object childEntity) {
    }

    // 数据返回
    private void onDataLoaded(Object object, boolean isMore) {
        // Any response that is not a HotRecommendEntity, including null, counts as no more data.
        if (!(object instanceof HotRecommendEntity)) {
            hasMore = false;
            if (adapter != null && adapter.getCount() < 1 && loadingLayout != null)
                loadingLayout.showEmpty();
        } else {
            HotRecommendEntity hotRecommendEntity = (HotRecommendEntity) object;
            if (null != hotRecommendEntity.brandList && hotRecommendEntity.brandList.size() > 0) {
                loadingLayout.showContent();
                // With pageSize 20, a 20-item response moves page from 1 to 2 and keeps load-more
                // on; a 7-item response turns it off, shows the no-more footer and leaves page
                // unchanged.
                if (hotRecommendEntity.brandList.size() < pageSize) {
                    hasMore = false;
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
                } else {
                    hasMore = true;
                    page++;
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal));
                }

                if (isMore) {
                    adapter.appendData(hotRecommendEntity.brandList);
                } else {
                    // On refresh the adapter is re-attached before its data is replaced.
                    mListview.setAdapter(adapter);
                    adapter.setData(hotRecommendEntity.brandList);
                }
            } else {
                // An empty brand list disables load-more; the empty overlay appears only if
                // nothing is listed yet.
                hasMore = false;
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
                if (adapter != null && adapter.getCount() == 0)
                    loadingLayout.showEmpty();
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        requestData(false);
    }

    @Override
    public View getScrollableView() {
        return this.mListview;
    }

    @Override
    public void refreshPageStyle(boolean isExpand) {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more requests the current page and appends the result.
        loadDataMore();
    }

}
