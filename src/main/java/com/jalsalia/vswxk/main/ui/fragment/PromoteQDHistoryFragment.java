/*
 * Shows a paged, pull-to-refresh list of promotion history records that a presenter loads and
 * reports back through the PromoteListView callbacks. Nothing is requested until refresh(listType)
 * is first called; it stores the list type and asks for page 1. Pull-down and the retry button
 * reload page 1, while pull-up asks for the next page. Results arrive in onSucessRefreshUI or
 * onFailedRefreshUI, which stop the list spinners, then set the footer hint and load-more state
 * and replace or append the adapter rows. mPageNo is shared across these steps and is stepped back
 * when an extra page fails or comes back empty.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.ui.adapt.PromoteQDListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.PromoteHistoryPresenter;
import com.jalsalia.vswxk.main.ui.presenter.PromoteHistoryPresenter.PromoteListView;

import java.util.List;

import toast.ToastHelper;

public class PromoteQDHistoryFragment extends BasePromoteFragment implements XListView.XListViewListener, PromoteListView {
    private XListView mListview;
    private PromoteQDListAdapter mPromoteQDListAdapter;
    private LoadingLayout4Home mLoadingLayout;
    private PromoteHistoryPresenter mPromoteListPresenter;
    /**
     * Page number of the latest request: reset to 1 on refresh and raised by one before each
     * load-more request.
     */
    private int mPageNo = 1;
    private boolean mIsLast;
    private PromoteListResultModel mPromoteListResultModel;
    /**
     * Passed to the presenter only when the presenter is created, so only the value given to the
     * first refresh call reaches it.
     */
    private String listType;

    @Override
    public PromoteListResultModel getPromoteListResultModel() {
        return mPromoteListResultModel;
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_promote_qd;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Only shows the spinner; the first request waits for refresh(listType).
        showLoading();
    }

    @Override
    protected void initView(View view) {
        initLoadFailView();
        initListView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once a load has been requested, so it may still be null here.
        if (mPromoteListPresenter != null) {
            mPromoteListPresenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshActity() {

    }

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(IdRes.promote_list_view);
        if (mListview == null) {
            return;
        }
        mPromoteQDListAdapter = new PromoteQDListAdapter(getActivity());
        // An "entranceInfo" argument, when present, is handed to the adapter before any rows
        // exist.
        if (getArguments() != null){
            String entranceInfo = getArguments().getString("entranceInfo");
            mPromoteQDListAdapter.setEntranceInfo(entranceInfo);
        }
        mListview.setFooterViewBackGround(getResources().getColor(ColorRes.footer_background),
                getResources().getColor(ColorRes.footer_divider));
        // Load-more stays off until a page arrives that is not marked last; onDataLoaded turns it
        // on.
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(true);
        mListview.setFooterHintText("");
        mListview.setXListViewListener(this);
        mListview.setHeaderViewVisible(true);
        mListview.setAdapter(mPromoteQDListAdapter);
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(IdRes.loading_layout);
        mLoadingLayout.setEmptyTip("暂无推广记录哦~");
        mLoadingLayout.setAdCode("ghuqehlx");
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Retry always reloads from page 1, never the page that failed.
                initParamter(false);
            }
        });
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }
    /**
     * Creates the presenter on first use with the current listType, so refresh must set listType
     * first. Example: with page 2 shown, a pull-up raises mPageNo to 3 and asks for page 3 as a
     * load-more.
     */
    private void initParamter(boolean isLoadMore) {
        if(mPromoteListPresenter == null){
            mPromoteListPresenter = new PromoteHistoryPresenter(this,listType);
        }
        if (mListview != null) {
            mListview.setFooterHintText("");
        }
        if (isLoadMore) {
            mPageNo++;
        } else {
            mPageNo = 1;
        }
        if (mPromoteListPresenter != null) {
            mPromoteListPresenter.loadPromoteHistory(isLoadMore, mPageNo);
        }

    }

    @Override
    public void onLoadMore() {
        initParamter(true);
    }


    @Override
    public void onRefresh() {
        initParamter(false);
    }


    @Override
    public void onSucessRefreshUI(PromoteListResultModel result, boolean isLast, boolean isLoadMore) {
        // The list and loading layout are touched only while the fragment is active; the toast
        // below is shown either way.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showContent();
            }
            mListview.stopRefresh();
            mListview.stopLoadMore();
            this.mPromoteListResultModel = result;
            onDataLoaded(isLast, isLoadMore);
        }
        ToastHelper.Companion.show(mRootView, BaseApplication.getAppContext().getString(StringRes.promote_history_tip));
    }

    @Override
    public void onFailedRefreshUI(String result) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
            // The empty state appears only when no rows are shown, so a failed load-more keeps the
            // rows already on screen.
            if (mLoadingLayout != null && (mPromoteQDListAdapter == null || mPromoteQDListAdapter.getCount() == 0)) {
                mLoadingLayout.showEmpty();
            }
        }
        // a failed extra page does not count as loaded
        if (mPageNo > 1) {
            // Example: a request for page 3 fails, mPageNo drops back to 2, and the next pull-up
            // asks for page 3 again; after a failed refresh it is already 1 and stays there.
            --mPageNo;
        }
        ToastHelper.Companion.show(mRootView, BaseApplication.getAppContext().getString(StringRes.promote_history_tip));
    }

    /**
     * A non-empty page sets the footer and load-more from isLast, then appends (load-more) or
     * replaces (refresh) the adapter rows. An empty page changes no rows: it shows the empty state
     * only when the adapter has none.
     */
    private void onDataLoaded(boolean isLast, boolean isLoadMore) {
        if (mListview == null || mPromoteListResultModel == null) {
            mLoadingLayout.showEmpty();
            return;
        }
        if (mPromoteQDListAdapter == null) {
            mPromoteQDListAdapter = new PromoteQDListAdapter(getActivity());
            mListview.setAdapter(mPromoteQDListAdapter);
        }
        List<PromoteModel> listDate = mPromoteListResultModel.list;
        if (null != listDate && listDate.size() > 0) {
            mIsLast = isLast;
            if (isLast) {
                mListview.setPullLoadEnable(false);
                // On the last page the footer shows the result's timeRangeDesc when it is not
                // empty, otherwise the no-more-data text.
                if (!TextUtils.isEmpty(mPromoteListResultModel.timeRangeDesc)) {
                    mListview.setFooterHintText(mPromoteListResultModel.timeRangeDesc);
                } else {
                    mListview.setFooterHintText(getString(StringRes.no_more_data));
                }
            } else {
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText(getString(StringRes.load_more_hint));
            }
            if (isLoadMore) {
                mPromoteQDListAdapter.appendData(listDate);
            } else {
                mListview.setAdapter(mPromoteQDListAdapter);
                mPromoteQDListAdapter.setData(listDate);
            }
        } else {
            // An empty refresh result while rows are already shown leaves those rows in place.
            if (mPromoteQDListAdapter.getCount() == 0) {
                mLoadingLayout.showEmpty();
            } else {
                mListview.setFooterHintText(getString(StringRes.load_more_hint));
            }
            // an empty extra page does not count as loaded
            if (isLoadMore && mPageNo > 1) {
                // Example: a pull-up to page 2 that returns no rows sets mPageNo back to 1, so the
                // next pull-up asks for page 2 again.
                --mPageNo;
            }
        }
    }

    @Override
    public void refresh(String listType) {
        // Only the first call starts a load; later calls are ignored, including ones with a
        // different listType.
        if(!isInit){
            this.listType = listType;
            onRefresh();
            isInit = true;
        }

    }
}
