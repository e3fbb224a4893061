/*
 * Shows a pull-to-refresh list of activity items with a profit header view above it, fed by a
 * presenter that reports back through onRefreshUI. initView builds the title bar, notice view,
 * loading layout, list and header in a fixed order, and initData then creates the presenter and
 * requests the first page with the loading state shown. Pull-to-refresh, pull-to-load-more and the
 * retry button all go through loadData. The callback then appends or replaces adapter data and
 * sets the footer text and whether load-more is enabled, based on whether items arrived and
 * whether the page is the last.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.view.View;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.main.ui.adapt.MeiTuanUnionListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.MeituanActListPresenter;
import com.jalsalia.vswxk.main.ui.view.MeiTuanUnionProfitView;
import com.jalsalia.vswxk.main.ui.view.NoticeView;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.List;

public class MeiTuanUnionActivity extends BaseCommonActivity implements MeituanActListPresenter.ActListCallback, XListView.XListViewListener {
    private TitleBarView mTitleBarView;
    private LoadingLayout mLoadingLayout;
    private XListView mListview;
    private NoticeView noticeView;
    private MeiTuanUnionListAdapter meiTuanUnionListAdapter;
    private MeituanActListPresenter meiTuanUnionPresenter;
    private MeiTuanUnionProfitView profitView;
    /**
     * Footer hint set once the presenter reports the last page of a non-empty result.
     */
    private String ISLAST_TIP = "到底了，去看看其它活动吧～";
    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityMeituanUnion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initNoticeView();
        initLoadFailView();
        initListView();
        // Must run after initListView: the header is attached only when mListview has already been
        // found, otherwise the profit view is built but never shown.
        initProfitView();
    }

    private void initProfitView() {
        profitView = new MeiTuanUnionProfitView(this);
        profitView.showNoDataTips(false);
        if (mListview != null) {
            mListview.addHeaderView(profitView);
        }
    }

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(ResourceIds2.meituanListView);
        if (mListview != null) {
            // Starts with no data; onRefreshUI later fills it through updateAllData or addData, so
            // the null branches there are only reached if the list view was missing.
            meiTuanUnionListAdapter = new MeiTuanUnionListAdapter(this, null);
            // Load-more stays off until a non-empty page arrives that is not the last.
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(true);
            mListview.setFooterHintText("");
            mListview.setXListViewListener(this);
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(meiTuanUnionListAdapter);
            mListview.setFooterColor(ColorRes.listFooterColor);
            mListview.setFooterViewBackGround(getResources().getColor(ColorRes.listFooterColor), getResources().getColor(ColorRes.pageBackgroundColor));
        }
    }

    private void initNoticeView() {
        noticeView = (NoticeView) findViewById(ResourceIds2.meituanNoticeView);
        noticeView.setPlace("1");
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout) getRootView().findViewById(ResourceIds2.meituanLoadingLayout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page with the full loading state, the same request as
                // the initial load.
                loadData(true, false);
            }
        });
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) getRootView().findViewById(ResourceIds2.meituanTitleBar);
        mTitleBarView.setTitle("美团外卖");
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.updateBackground(ColorRes.pageBackgroundColor);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created only here, after initView, so loadData calls made before this point send no
        // request because the presenter is still null.
        meiTuanUnionPresenter = new MeituanActListPresenter(this, this);
        if (noticeView != null) {
            noticeView.showNoticeView();
        }
        loadData(true, false);
    }

    /**
     * showLoading is true only for the initial load and retry, since pull gestures show their own
     * progress. The header is refreshed only for first-page loads, and the footer hint is cleared
     * so a stale message is not shown while the request runs.
     */
    private void loadData(boolean showLoading, boolean isLoadMore) {
        if (showLoading) {
            showLoading();
        }
        if (!isLoadMore && profitView != null) {
            profitView.refreshView();
        }
        if (mListview != null) {
            mListview.setFooterHintText("");
        }
        if (meiTuanUnionPresenter != null) {
            meiTuanUnionPresenter.loadActList(isLoadMore);
        }
    }

    @Override
    public void onRefreshUI(List<WrapItemData> itemList, boolean isLastPage, boolean isLoadMore) {
        // The callback can arrive after the activity has started closing, so views are left
        // untouched.
        if (isFinishing()) {
            return;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
        // Both are stopped because the same callback ends either kind of pull, whichever one
        // started the request.
        mListview.stopRefresh();
        mListview.stopLoadMore();
        if (itemList != null && !itemList.isEmpty()) {
            if (meiTuanUnionListAdapter == null) {
                meiTuanUnionListAdapter = new MeiTuanUnionListAdapter(this, itemList);
                mListview.setAdapter(meiTuanUnionListAdapter);
            } else {
                // For example, a second page of 10 items is appended after the first 10, while a
                // refresh replaces the whole list.
                if (isLoadMore) {
                    meiTuanUnionListAdapter.addData(itemList);
                } else {
                    meiTuanUnionListAdapter.updateAllData(itemList);
                }
                meiTuanUnionListAdapter.notifyDataSetChanged();
            }
            if (isLastPage) {
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(ISLAST_TIP);
            } else {
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText("上拉显示更多");
            }
            if (profitView != null){
                profitView.showNoDataTips(false);
            }
        } else {
            // An empty load-more result gets an error toast, and load-more stays enabled so the
            // user can pull again.
            if (isLoadMore) {
                ToastUtils.showLongToast("网络异常，请稍后重试");
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText("上拉显示更多");
            } else {
                // An empty first page disables load-more, shows the header's no-data tips and
                // empties the list.
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText("");
                if (profitView != null) {
                    profitView.showNoDataTips(true);
                }
                if (meiTuanUnionListAdapter == null) {
                    // itemList may be null or empty here, so the adapter is built with no rows.
                    meiTuanUnionListAdapter = new MeiTuanUnionListAdapter(this, itemList);
                    mListview.setAdapter(meiTuanUnionListAdapter);
                } else {
                    meiTuanUnionListAdapter.clearData();
                    meiTuanUnionListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showEmpty() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showEmpty();
        }
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void onRefresh() {
        // No full-screen loading state, because the pull header already shows progress.
        loadData(false, false);
    }

    @Override
    public void onLoadMore() {
        loadData(false, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a page-enter event every time the activity becomes visible, including when
        // returning to it.
        CpPage.enter(new CpPage("page_weixiangke_meituan"));
    }
}
