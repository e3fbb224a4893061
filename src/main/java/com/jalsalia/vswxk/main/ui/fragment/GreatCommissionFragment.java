/*
 * Shows a paged list of super-rebate items fetched through RebateController. requestData sends the
 * current page and pageSize. If the fragment's activity is still live, a success goes to
 * onDataLoaded, while failures and network errors show the error view only when the list is empty.
 * onDataLoaded relies on the server's isLastPage flag, not on row counts, to decide whether to
 * advance page and enable load-more. refreshData resets to page 1 and replaces the rows; load-more
 * appends.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.main.ui.adapt.GreadCommissionListAdapter;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateResultEntity;

public class GreatCommissionFragment extends ScrollAbleFragment{

    private LoadingLayout loadingLayout;
    private GreadCommissionListAdapter adapter;
    private int page = 1;   //第一页开始
    private int pageSize = 20;  //vip每页多少个
    private boolean hasMore = true;

    @Override
    protected int provideLayoutResId() {
        return R.layout.great_commission_fragment;
    }

    @Override
    protected void initView(View contentView) {
        mListview = (XListViewNoHeader) contentView.findViewById(R.id.listview);
        initListView();
        loadingLayout = (LoadingLayout) contentView.findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        adapter = new GreadCommissionListAdapter(getActivity());
        mListview.setAdapter(adapter);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        requestData(false);
    }

    @Override
    public View getScrollableView() {
        return mListview;
    }

    @Override
    public void requestData(final boolean isMore) {
        // The spinner shows only when no rows are displayed, so paging keeps the current rows
        // visible.
        if(adapter != null && adapter.getCount() < 1 && loadingLayout != null){
            loadingLayout.showLoading();
        }
        // page and pageSize are sent as strings, for example "1" and "20" on the first load.
        RebateController.getInstance().getSuperRebateList(String.valueOf(page), String.valueOf(pageSize), new IWXKAPICallback() {
            @Override
            public void onSuccess(Object response, int checkLoginStatus, String message) {
                // Callbacks arriving after the activity is gone are ignored, so no view is
                // touched.
                if(ActivityUtils.isAcitivityLive(GreatCommissionFragment.this,fragmentActivity)){
                    onDataLoaded(response,isMore);
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onFailed(Object status, int checkLoginStatus, String message) {
                if(ActivityUtils.isAcitivityLive(GreatCommissionFragment.this,fragmentActivity)){
                    if(adapter != null && adapter.getCount() < 1 && loadingLayout != null){
                        loadingLayout.showError();
                    }
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                if(ActivityUtils.isAcitivityLive(GreatCommissionFragment.this,fragmentActivity)){
                    if(adapter != null && adapter.getCount() < 1 && loadingLayout != null){
                        loadingLayout.showError();
                    }
                    setListviewRefreshStatus();
                }
            }
        });
    }

    private void onDataLoaded(Object obj,boolean isMore){
        if(mListview != null){
            if(adapter == null){
                adapter = new GreadCommissionListAdapter(getActivity());
                mListview.setAdapter(adapter);
            }
            // Any response that is not a SuperRebateResultEntity, including null, is treated as
            // having no more data.
            if(!(obj instanceof SuperRebateResultEntity)){
                hasMore = false;
                if(adapter != null && adapter.getCount() < 1 && loadingLayout != null){
                    loadingLayout.showEmpty();
                }
                return;
            }

            SuperRebateResultEntity data = (SuperRebateResultEntity) obj;

            // An empty but non-null list still counts as success: the content view shows, and on a
            // fresh load the adapter is set to no rows.
            if(data != null && data.list != null){  //判断该次是否成功获取数据
                loadingLayout.showContent();
                // Example: if page 3 is not the last page, page becomes 4 for the next load-more;
                // on the last page, page stays and pull-to-load is disabled.
                if(data.isLastPage){   //判断是否为最后一页
                    hasMore = false;
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
                }else{
                    hasMore = true;
                    page = page + 1;
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal));
                }
                if(isMore){
                    adapter.appendData(data.list);
                }else{
                    mListview.setAdapter(adapter);
                    adapter.setData(data.list);
                }
            }else{
                // A null list leaves the existing rows alone; the empty view appears only if
                // nothing is displayed.
                if (adapter.getCount() == 0) {
                    loadingLayout.showEmpty();
                }
            }
        }
    }

    @Override
    public void refreshData() {
        if(needRefresh){
            needRefresh = false;
        }
        // Paging restarts from 1 and the request replaces the rows, because isMore is false.
        page = 1;
        hasMore = true;
        requestData(false);
    }

    @Override
    public void loadDataMore() {
        requestData(true);
    }

    @Override
    public void updateChildView(Object data) {

    }

    @Override
    public void refreshPageStyle(boolean needScrollTop) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A pull-up requests the next page with isMore true, so the rows are appended.
        loadDataMore();
    }
}
