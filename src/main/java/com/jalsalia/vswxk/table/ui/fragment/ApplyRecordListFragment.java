/*
 * Shows a paged list of the user's income-apply history, loaded through ApplyHistoryPresenter,
 * with pull-to-refresh and load-more on an XListView. Each request first moves the shared page
 * counter: refresh resets it to 1 and load-more advances it. Replies come back through
 * onRefreshListviewData, onFailedRequest or onNetworkErroeRequest. They go to onDataLoaded or
 * onRequestFailed, which roll page back when a load-more brings nothing. A first page gets an
 * extra leading row carrying the value given to setInitData. If nothing is listed, LoadFailView
 * shows an empty or network-failure view.
 */
package com.jalsalia.vswxk.table.ui.fragment;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;
import app.wallet.ApplyHistoryPresenter;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.IncomeApplyHistoryEntity;
import com.jalsalia.vswxk.main.model.request.IncomeApplyHistoryParam;
import com.jalsalia.vswxk.table.ui.adapt.ApplyRecordAdapter;

import java.util.List;

/**
 * 申请记录列表fragment
 */

public class ApplyRecordListFragment extends BaseFragment implements XListView.XListViewListener, ApplyHistoryPresenter.ApplyHistoryView {

    private XListView mListview;

    private ApplyRecordAdapter myApplyAdapter;

    private int page = 1;//当前页

    private int mPageSize = 10;//每页获取的item个数

    private LoadFailView mLoadingLayout;

    private boolean isLast = false;//是否为最后一页

    private ApplyHistoryPresenter mApplyPresenter;

    private IncomeApplyHistoryParam mOrderIncomeDetailsParam;

    private TitleBarView mTitleBarView;

    private String mAppliedIncome;

    /**
     * Retry button handling. BUSY does nothing, EMPTY closes the host activity, and NET shows the
     * progress dialog and reloads page 1.
     */
    private View.OnClickListener mFailRefreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LoadFailView.ViewType type = mLoadingLayout.getViewType();
            switch (type) {
                case BUSY:
                    break;
                case EMPTY:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case NET:
                    ProgressDialogHelper.showDialog(getActivity());
                    requestData();
                    break;
            }
        }
    };

    /**
     * Uses the fragmentActivity field inherited from BaseFragment. The title bar's back button
     * calls this.
     */
    private void finishFragment() {
        if (null != fragmentActivity) {
            fragmentActivity.finish();
        }
    }

    private void initListView() {

        mListview = (XListView) mRootView.findViewById(ViewIds.apply_record_listview);
        // Without the list view the adapter is never created, which is why later code checks
        // myApplyAdapter for null.
        if (null == mListview) {
            return;
        }

        myApplyAdapter = new ApplyRecordAdapter(getActivity());

        mListview.setPullRefreshEnable(true);
        // The footer stays blank until the first reply says whether more pages exist.
        mListview.setFooterHintText("");
        mListview.setHeaderViewVisible(true);
        mListview.setAdapter(myApplyAdapter);
        mListview.setXListViewListener(this);
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadFailView) getRootView().findViewById(ViewIds.apply_record_load_fail_view);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setRefreshOnClickListener(mFailRefreshClickListener);
    }

    /**
     * The page moves before the request is sent. After page 2 has loaded, load-more asks for
     * pageStart 3, and a failure or an empty reply drops it back to 2.
     */
    private void initParamterAndRequest(boolean listviewLoadmore) {
        if (listviewLoadmore) {
            page++;
        } else {
            page = 1;
        }
        mOrderIncomeDetailsParam.pageSize = mPageSize;
        mOrderIncomeDetailsParam.pageStart = page;

        // The flag travels through the presenter and comes back in onRefreshListviewData, so the
        // reply knows whether to append or replace.
        mApplyPresenter.requestHistory(mOrderIncomeDetailsParam, listviewLoadmore);
    }
    private void initTitleBar(){
        mTitleBarView = (TitleBarView) mRootView.findViewById(ViewIds.title_bar_view);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        mTitleBarView.setTitle(getResources().getString(StringRes.apply_record_title));
    }

    private void onDataLoaded(Object data,boolean listviewLoadmore) {
        if (data instanceof IncomeApplyHistoryEntity) {
            IncomeApplyHistoryEntity result = (IncomeApplyHistoryEntity) data;
            if (result != null && result.list.size() > 0) {
                mLoadingLayout.setVisibility(View.GONE);
                // isLast decides both the footer text and whether pull-up loading stays enabled.
                this.isLast = result.isLast;
                if (this.isLast) {
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(StringRes.list_footer_no_more));
                } else {
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(StringRes.list_footer_load_more));
                }
                if (listviewLoadmore) {
                    myApplyAdapter.appendData(result.list);
                } else {
                    mListview.setAdapter(myApplyAdapter);
                    List<IncomeApplyHistoryEntity.ApplyHistory> myApplyList = result.list;
                    // Builds a type-0 row holding mAppliedIncome and inserts it at index 0 of the
                    // returned list itself. A first page of 10 therefore shows 11 rows.
                    IncomeApplyHistoryEntity.ApplyHistory applyHistory = new IncomeApplyHistoryEntity.ApplyHistory();
                    applyHistory.confirmedCommission = mAppliedIncome;
                    applyHistory.type = 0;
                    myApplyList.add(0,applyHistory);
                    myApplyAdapter.setData(myApplyList);
                }
            } else {
                // An empty first page clears the list and shows the empty view. An empty load-more
                // page shows it only when nothing is already listed; otherwise the rows stay.
                if(myApplyAdapter != null && (!listviewLoadmore || myApplyAdapter.getCount() == 0)) {
                    // result.list is empty here, so this clears any old rows before the empty view
                    // appears.
                    myApplyAdapter.setData(result.list);
                    showLoadView(2);
                } else {
                    if (result.isLast) {
                        mLoadingLayout.setVisibility(View.GONE);
                        mListview.setPullLoadEnable(false);
                        mListview.setFooterHintText(getString(StringRes.list_footer_no_more));
                    }
                }

                // An empty load-more did not really reach a new page, so the next load-more asks
                // for the same page again.
                if (listviewLoadmore && page > 1) {
                    page--;
                }
            }
        }
        else {
            // Any reply that is not an IncomeApplyHistoryEntity is handled like a failed load.
            if (listviewLoadmore && page > 1) {
                page--;
            }

            if(myApplyAdapter != null && myApplyAdapter.getCount() == 0) {
                showLoadView(2);
            }
        }
    }

    private void requestData() {
        showLoading();
        initParamterAndRequest(false);
    }

    // 1: 网络异常; 其他: 无数据
    private void showLoadView(int type) {

        // Dismisses the progress dialog first, so it does not cover the fail view.
        ProgressDialogHelper.dismissDialog();

        if (type == 1) {
            mLoadingLayout.showNetFailView();
        } else {
            // The button on this empty view reaches the EMPTY case of mFailRefreshClickListener,
            // which closes the activity.
            mLoadingLayout.showEmptyView("暂无申请记录","申请提现");
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        ProgressDialogHelper.showDialog(getActivity());
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // initParamterAndRequest dereferences both objects, so refresh and load-more must not fire
        // before this runs.
        mApplyPresenter = new ApplyHistoryPresenter(this);
        mOrderIncomeDetailsParam = new IncomeApplyHistoryParam();
        showLoading();
        initParamterAndRequest(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View rootView) {
        initTitleBar();
        initLoadFailView();
        initListView();
    }

    @Override
    public void onFailedRequest() {
        // Type 2 shows the empty view. onNetworkErroeRequest passes 1 for the network-failure
        // view.
        onRequestFailed(2);
    }

    // Refresh always resets page to 1, so page > 1 means the failed request was a load-more.
    private void onRequestFailed(int type) {
        if (page > 1) {
            page--;
        }
        // Stops both indicators, since either kind of request may have been running.
        mListview.stopRefresh();
        mListview.stopLoadMore();
        if (myApplyAdapter != null && myApplyAdapter.getCount() == 0) {
            // The fail view appears only when no rows are listed. Otherwise the existing rows stay
            // and only the dialog closes.
            showLoadView(type);
        } else {
            showContent();
        }
    }

    @Override
    public void onLoadMore() {
        initParamterAndRequest(true);
    }

    @Override
    public void onNetworkErroeRequest() {
        onRequestFailed(1);
    }

    @Override
    public void onRefresh() {
        initParamterAndRequest(false);
    }

    @Override
    public void onRefreshListviewData(IncomeApplyHistoryEntity entity, boolean listviewLoadmore) {
        // Replies that arrive after the fragment is no longer active are dropped.
        if(FragmentUtils.isActive(this, fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
            onDataLoaded(entity,listviewLoadmore);
        }
    }

    @Override
    public void showContent() {
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.fragment_apply_record_list;
    }

    /**
     * Used for the leading row built on each first page. If it is not set before the first reply,
     * that row carries null.
     */
    public void setInitData(String mAppliedIncome) {
        this.mAppliedIncome = mAppliedIncome;
    }
}
