/*
 * Shows a paged list of order income rows, fetched by an OrderIncomePresenter from an
 * OrderIncomeDetailsParam holding pageStart and pageSize, with results coming back through the
 * OrderIncomeView callbacks. Refresh resets the page to 1 and load-more advances it; the data
 * callback stops the list indicators and onDataLoaded sets or appends rows and opens or closes
 * paging from the server's isLast flag. Failures go through onRequestFailed, which steps the page
 * back and then either only dismisses the progress dialog, when rows are shown, or reveals the
 * LoadFailView. A modal dialog from ProgressDialogHelper serves as the loading indicator, and the
 * LoadFailView stays hidden until showLoadView makes it visible.
 */
package com.jalsalia.vswxk.table.ui.fragment;

import res.R;

import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.OrderIncomeDetailsEntity;
import com.jalsalia.vswxk.main.model.request.OrderIncomeDetailsParam;
import com.jalsalia.vswxk.table.ui.adapt.MyOrderListDetailAdapter;

import app.wallet.OrderIncomePresenter;

public class MyOrderListFragment extends BaseFragment implements XListView.XListViewListener,
        OrderIncomePresenter.OrderIncomeView {


    private TitleBarView mTitleBarView;
    private XListView mListview;
    private LoadFailView mLoadingLayout;

    private MyOrderListDetailAdapter myOrderAdapter;

    /**
     * One-based page number, written to pageStart before each request.
     */
    private int page = 1;
    /**
     * Rows asked for per page, written to pageSize on every request.
     */
    private int mPageSize = 10;
    /**
     * Copied from the server's isLast on each non-empty page; it decides whether pull-up loading
     * stays on.
     */
    private boolean mIsLast = false;

    private OrderIncomePresenter mOrderListPresenter;
    /**
     * A single param object is reused; its fields are overwritten before every request.
     */
    private OrderIncomeDetailsParam mOrderIncomeDetailsParam;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_my_order_detail;
    }

    @Override
    protected void initView(View mView) {
        initTitleBar();
        initLoadFailView();
        initListView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(View mView, Bundle savedInstanceState) {
        mOrderListPresenter = new OrderIncomePresenter(this);
        // Both the presenter and the param must exist before initParamterAndRequest, which writes
        // to one and calls the other.
        mOrderIncomeDetailsParam = new OrderIncomeDetailsParam();
        showLoading();
        initParamterAndRequest(false);
    }

    private void finishFragment() {
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(R.id.order_main_listview);
        if (mListview != null) {
            myOrderAdapter = new MyOrderListDetailAdapter(getActivity());
            mListview.setPullRefreshEnable(true);
            mListview.setFooterHintText("");
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(myOrderAdapter);
            mListview.setXListViewListener(this);
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadFailView) getRootView().findViewById(R.id.loading_fail_view);
        mLoadingLayout.showBackBtn(false);
        // Hidden at start; showLoadView makes it visible and a non-empty page hides it again.
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setRefreshOnClickListener(mFailRefreshClickListener);
    }

    /**
     * Example: after page 1, a load-more sets page to 2, sending pageStart 2 and pageSize 10;
     * isLoadMore is passed along with the param.
     */
    private void initParamterAndRequest(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        mOrderIncomeDetailsParam.pageSize = mPageSize;
        mOrderIncomeDetailsParam.pageStart = page;
        mOrderListPresenter.requestDetails(mOrderIncomeDetailsParam, isLoadMore);

    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) mRootView.findViewById(R.id.title_bar_id);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        mTitleBarView.setTitle(getResources().getString(R.string.my_order_title));
    }

    private View.OnClickListener mFailRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button acts on the view currently shown: NET shows the dialog and requests page
            // 1 again, EMPTY opens the home route, and any other type does nothing.
            LoadFailView.ViewType type = mLoadingLayout.getViewType();
            switch (type) {
                case NET:
                    ProgressDialogHelper.showDialog(getActivity());
                    requestData();
                    break;
                case EMPTY:
                    UrlRouterManager.getInstance().startRoute(fragmentActivity, "wxkrouter://main/home");
                    break;
            }
        }
    };

    private void onDataLoaded(Object obj, boolean isLoadMore) {
        // A null or unexpected result fails instanceof and takes the last branch.
        if (obj instanceof OrderIncomeDetailsEntity) {
            OrderIncomeDetailsEntity orderDetails = (OrderIncomeDetailsEntity) obj;
            if (orderDetails != null && orderDetails.list.size() > 0) {
                mLoadingLayout.setVisibility(View.GONE);
                mIsLast = orderDetails.isLast;
                // isLast picks the footer: last-page hint with loading off, or more-to-load hint
                // with loading on.
                if (mIsLast) {
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(R.string.pull_last_hint_text));
                } else {
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(R.string.pull_more_hint_text));
                }
                if (isLoadMore) {
                    myOrderAdapter.appendData(orderDetails.list);
                } else {
                    // On refresh the adapter is set again before its data is replaced; load-more
                    // appends instead.
                    mListview.setAdapter(myOrderAdapter);
                    myOrderAdapter.setData(orderDetails.list);
                }
            } else {
                // An empty refresh, or an empty load-more with nothing shown, clears the adapter
                // with the empty list and shows the empty view.
                if (myOrderAdapter != null && (!isLoadMore || myOrderAdapter.getCount() == 0)) {
                    myOrderAdapter.setData(orderDetails.list);
                    showLoadView(2);
                } else {
                    // An empty load-more page while rows are shown hides the fail view and closes paging
                    // only when the server marks it last. Otherwise the footer is left as it was.
                    if (orderDetails.isLast) {
                        mLoadingLayout.setVisibility(View.GONE);
                        mListview.setPullLoadEnable(false);
                        mListview.setFooterHintText(getString(R.string.pull_last_hint_text));
                    }
                }
                if (isLoadMore) {
                    // Example: an empty load-more for page 4 sets page back to 3, so the next
                    // load-more asks for page 4 again.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        } else {
            if (isLoadMore) {
                if (page > 1) {
                    page--;
                }
            }
            // With no rows shown, an unusable result also shows the empty view.
            if (myOrderAdapter != null && myOrderAdapter.getCount() == 0) {
                showLoadView(2);
            }
        }
    }

    private void requestData() {
        showLoading();
        initParamterAndRequest(false);
    }

    // type 1 shows the network failure view, anything else the empty view
    private void showLoadView(int type) {
        // The dialog and fail view are only touched while FragmentUtils.isActive holds for this
        // fragment and its activity.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            ProgressDialogHelper.dismissDialog();
            if (type == 1) {
                mLoadingLayout.showNetFailView();
            } else {
                String title = getActivity().getString(R.string.no_network);
                String btnText = getActivity().getString(R.string.empty_view_btn_text);
                mLoadingLayout.showEmptyView(title, btnText);
            }
            // Made visible after its content is set, since initLoadFailView left it hidden.
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        ProgressDialogHelper.showDialog(getActivity());
    }


    @Override
    public void showContent() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            // Only the progress dialog is dismissed here; the list and fail view keep their state.
            ProgressDialogHelper.dismissDialog();

        }
    }

    @Override
    public void onRefresh() {
        initParamterAndRequest(false);
    }

    @Override
    public void onLoadMore() {
        initParamterAndRequest(true);
    }

    @Override
    public void onRefreshListviewData(OrderIncomeDetailsEntity entities, boolean isLoadMore) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
            onDataLoaded(entities, isLoadMore);
        }
    }

    @Override
    public void onNetworkErroeRequest() {
        // Type 1 shows the network failure view, whose button retries.
        onRequestFailed(1);
    }

    @Override
    public void onFailedRequest() {
        // Type 2 shows the empty view, whose button opens the home route.
        onRequestFailed(2);
    }

    // Refresh always resets page to 1, so page > 1 means the failed request was a load-more.
    private void onRequestFailed(int type) {
        if (page > 1) {
            // Example: a load-more for page 3 fails and page goes back to 2.
            page--;
        }
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
        }
        // When rows are already listed, a failure keeps them and only drops the dialog; otherwise
        // the fail view covers the list.
        if (myOrderAdapter != null && myOrderAdapter.getCount() > 0) {
            ProgressDialogHelper.dismissDialog();
        } else {
            showLoadView(type);
        }
    }

}
