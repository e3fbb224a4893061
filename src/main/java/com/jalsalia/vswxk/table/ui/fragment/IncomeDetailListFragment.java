/*
 * Shows a pull-to-refresh list of income detail rows, fed by an IncomeHistoryPresenter that
 * answers through the IncomeHistoryView callbacks this class implements. The views (title bar,
 * LoadingLayout, XListView) are built first; then a presenter is created, the loading state is
 * shown and the presenter's refresh is called. onRefreshListviewData stops both list indicators
 * and passes the rows to onDataLoaded, which replaces or appends adapter data, while error and
 * failure callbacks switch the LoadingLayout to its error or empty state. The page counter and the
 * adapter are the state these steps share.
 */
package com.jalsalia.vswxk.table.ui.fragment;

import res.R;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.IncomeDetailsEntity;
import com.jalsalia.vswxk.table.ui.adapt.IncomeDetailAdapter;

import java.util.List;

import app.wallet.IncomeHistoryPresenter;

public class IncomeDetailListFragment extends BaseFragment implements XListView.XListViewListener,IncomeHistoryPresenter.IncomeHistoryView{

    private TitleBarView mTitleBarView;
    private XListView mListview;
    private LoadingLayout mLoadingLayout;

    private IncomeDetailAdapter mIncomeDetailAdapter;

    /**
     * Page counter: set to 1 on refresh, raised by load-more, and stepped back (never below 1)
     * when a load-more yields no rows.
     */
    private int page = 1;
    private boolean mIsLast = true;


    private IncomeHistoryPresenter mDetailPresenter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_my_income_detail;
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
        // The presenter has to exist before initParamterAndRequest, which calls refresh on it.
        mDetailPresenter = new IncomeHistoryPresenter(this);
        showLoading();
        initParamterAndRequest(false);
    }

    private void finishFragment() {
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(R.id.main_listview);
        // The adapter is only created when the list view is found; the empty-result branches of
        // onDataLoaded check the adapter for null.
        if (mListview != null) {
            mIncomeDetailAdapter = new IncomeDetailAdapter(getActivity());
            mListview.setPullRefreshEnable(true);
            // The footer stays blank until a result arrives and sets the last-page hint.
            mListview.setFooterHintText("");
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(mIncomeDetailAdapter);
            mListview.setXListViewListener(this);
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout) getRootView().findViewById(R.id.loading_fail_view);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry goes through requestData, which builds a new presenter, shows loading and
                // starts again from page 1.
                requestData();
            }
        });
    }

    /**
     * Refresh sets page to 1 and load-more moves it, e.g. from 2 to 3; refresh is called with no
     * arguments either way.
     */
    private void initParamterAndRequest(boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        mDetailPresenter.refresh();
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
        mTitleBarView.setTitle(getResources().getString(R.string.title_my_income_detail));
    }

    private void onDataLoaded(Object obj, boolean isLoadMore) {
        // A null or non-List result fails instanceof and drops to the last branch, which treats it
        // like an empty result.
        if (obj instanceof List) {
            List<IncomeDetailsEntity> details = (List<IncomeDetailsEntity>) obj;
            if (details != null && details.size() > 0) {
                mIsLast = true;
                // Any non-empty result turns off pull-up loading and shows the last-page hint.
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(R.string.pull_last_hint_text));
                if (isLoadMore) {
                    mIncomeDetailAdapter.appendData(details);
                } else {
                    mListview.setAdapter(mIncomeDetailAdapter);
                    mIncomeDetailAdapter.setData(details);
                }

            } else {
                // With no rows on screen the empty view is shown; with rows already listed they
                // stay and paging is closed instead.
                if (mIncomeDetailAdapter != null && mIncomeDetailAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                }else {
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(R.string.pull_last_hint_text));
                }
                if (isLoadMore) {
                    // Example: a load-more for page 2 comes back empty, page returns to 1, so the
                    // next load-more asks for page 2 again.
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
            if (mIncomeDetailAdapter != null && mIncomeDetailAdapter.getCount() == 0) {
                mLoadingLayout.showEmpty();
            }
        }
    }

    private void requestData() {
        mDetailPresenter = new IncomeHistoryPresenter(this);
        showLoading();
        initParamterAndRequest(false);
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
           mLoadingLayout.showLoading();
        }
    }




    @Override
    public void showContent() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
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
    public void onRefreshListviewData(List<IncomeDetailsEntity> entities, boolean isLoadMore) {
        // UI work is skipped unless FragmentUtils.isActive reports this fragment and its activity
        // as active.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            // Both indicators are stopped because this single callback serves refresh and
            // load-more alike.
            mListview.stopRefresh();
            mListview.stopLoadMore();
            onDataLoaded(entities, isLoadMore);
        }
    }

    @Override
    public void onNetworkErroeRequest() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showError();
            }
        }
    }

    @Override
    public void onFailedRequest() {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showEmpty();
            }
        }
    }
}
