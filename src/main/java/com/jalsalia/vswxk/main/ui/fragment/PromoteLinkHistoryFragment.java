/*
 * Shows pages of PromoteModel records, fetched through PromoteHistoryPresenter, in a
 * pull-to-refresh XListView, with a LoadingLayout4Home covering the loading and empty states. The
 * first refresh(listType) call starts everything: onRefresh leads to initParamter, which builds
 * the presenter on first use, sets the page number and requests that page. The presenter answers
 * through onSucessRefreshUI or onFailedRefreshUI. Both stop the list indicators. On success the
 * result is stored, and onDataLoaded then replaces or appends rows and sets the footer and
 * load-more state. mPageNo is shared by these steps: it is raised before each load-more, reset to
 * 1 on refresh, and stepped back when a load-more brings no rows or fails.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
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
import com.jalsalia.vswxk.main.ui.adapt.PromoteLinkListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.PromoteHistoryPresenter;

import java.util.List;

import toast.ToastHelper;

public class PromoteLinkHistoryFragment extends BasePromoteFragment implements PromoteHistoryPresenter.PromoteListView, XListView.XListViewListener {

    private XListView mListview;
    private LoadingLayout4Home mLoadingLayout;
    private PromoteLinkListAdapter mPromoteLinkListAdapter;
    private boolean mIsLast;
    private PromoteHistoryPresenter mPromoteListPresenter;
    /**
     * Number of the page last requested from the presenter, so it also counts the pages currently
     * shown when every request succeeded.
     */
    private int mPageNo = 1;
    /**
     * Handed to the presenter when it is created and set only by the first refresh call, so later
     * changes never reach the presenter.
     */
    private String listType;
    /**
     * Latest result from the presenter. onDataLoaded reads its list and timeRangeDesc, so this
     * must be stored before that method runs.
     */
    private PromoteListResultModel mPromoteListResultModel;

    @Override
    public PromoteListResultModel getPromoteListResultModel() {
        return mPromoteListResultModel;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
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
    protected int provideLayoutResId() {
        return ResourceIds3.promote_history_fragment;
    }

    /**
     * Load-more starts disabled and is enabled only by onDataLoaded, once a page arrives that is
     * not the last; pull-to-refresh is on from the start. When the fragment has arguments, their
     * entranceInfo is given to the adapter before the adapter is attached.
     */
    private void initListView() {
        mListview = mRootView.findViewById(ResourceIds2.promote_history_listview);
        if (null != mListview) {
            mPromoteLinkListAdapter = new PromoteLinkListAdapter(getActivity());
            if(null != getArguments()){
                String entranceInfo = getArguments().getString("entranceInfo") ;
                mPromoteLinkListAdapter.setEntranceInfo(entranceInfo);
            }
            mListview.setFooterViewBackGround(getResources().getColor(ColorRes.white), getResources().getColor(ColorRes.color_999999));
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(true);
            mListview.setFooterHintText("");
            mListview.setXListViewListener(this);
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(mPromoteLinkListAdapter);

        }
    }

    private void initLoadFailView() {
        mLoadingLayout = getRootView().findViewById(ResourceIds2.promote_list_loadingView);
        mLoadingLayout.setEmptyTip("\u6682\u65e0\u63a8\u5e7f\u8bb0\u5f55\u54e6~");
        mLoadingLayout.setAdCode("ghuqehlx");
        mLoadingLayout.showBackBtn(false);
        // Retry always restarts from page 1 and shows the loading state while that request runs.
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                initParamter(false);
            }
        });
    }

    private void showLoading() {
        if (null != mLoadingLayout) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A presenter exists only after the first refresh, hence the null check before detaching
        // this view from it.
        if (null != mPromoteListPresenter) {
            mPromoteListPresenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void refresh(String listType) {
        // isInit limits this to one load per fragment. Later calls are ignored, even with a
        // different listType; further reloads come only from pull-to-refresh or retry.
        if (!isInit) {
            this.listType = listType;
            onRefresh();
            isInit = true;
        }
    }

    /**
     * Example: with pages 1 and 2 shown, mPageNo is 2. A load-more raises it to 3 and asks for
     * page 3, while a refresh sets it back to 1. The footer hint is cleared first so no old text
     * shows while the request runs.
     */
    private void initParamter(boolean isLocadMore) {
        if (mPromoteListPresenter == null) {
            mPromoteListPresenter = new PromoteHistoryPresenter(this, this.listType);
        }
        if (null != mListview) {
            mListview.setFooterHintText("");
        }
        if (isLocadMore) {
            mPageNo++;
        } else {
            mPageNo = 1;
        }
        if (mPromoteListPresenter != null) {
            mPromoteListPresenter.loadPromoteHistory(isLocadMore, mPageNo);
        }
    }

    private void onDataLoaded(boolean isLast, boolean isLoadMore) {
        // A missing result model shows the empty state no matter what rows the adapter already
        // holds.
        if (null != mListview && null != mPromoteListResultModel) {
            if (null == mPromoteLinkListAdapter) {
                mPromoteLinkListAdapter = new PromoteLinkListAdapter(getActivity());
                mListview.setAdapter(mPromoteLinkListAdapter);
            }
            List<PromoteModel> list = mPromoteListResultModel.list;
            if (list != null && list.size() > 0) {
                mIsLast = isLast;
                // On the last page, load-more is switched off and the footer shows the result's
                // timeRangeDesc if present, otherwise a no-more-data string.
                if (isLast) {
                    mListview.setPullLoadEnable(false);
                    //底部有时间显示的时候
                    if (!TextUtils.isEmpty(mPromoteListResultModel.timeRangeDesc)) {
                        mListview.setFooterHintText(mPromoteListResultModel.timeRangeDesc);
                    } else {
                        mListview.setFooterHintText(getString(StringRes.product_list_bottom_no_data));
                    }
                } else {
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(StringRes.product_list_bottom_no_data2));
                }
                // A load-more adds the page after the rows already shown, while a refresh
                // reattaches the adapter and replaces all rows with page 1.
                if (isLoadMore) {
                    mPromoteLinkListAdapter.appendData(list);
                } else {
                    mListview.setAdapter(mPromoteLinkListAdapter);
                    mPromoteLinkListAdapter.setData(list);
                }
            } else {
                //无数据时，都会提示无数据
                if (mPromoteLinkListAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    mListview.setFooterHintText(getString(StringRes.product_list_bottom_no_data2));
                }
                if (isLoadMore) {
                    // The requested page was empty, so a load-more steps mPageNo back, for example
                    // from 3 to 2, and the next load-more asks for page 3 again.
                    if (mPageNo > 1) {
                        mPageNo -= 1;
                    }
                }
            }
        } else {
            mLoadingLayout.showEmpty();
        }
    }


    @Override
    public void onSucessRefreshUI(PromoteListResultModel promoteListResultModel, boolean isLast, boolean isLoadMore) {
        // Views are touched only while the fragment is still active. Both indicators are stopped
        // because one call serves both refresh and load-more.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (null != mLoadingLayout) {
                mLoadingLayout.showContent();
            }
            mListview.stopRefresh();
            mListview.stopLoadMore();
            mPromoteListResultModel = promoteListResultModel;
            onDataLoaded(isLast, isLoadMore);
        }
        ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(StringRes.loading_data_error));

    }

    private void refreshActity() {

    }

    @Override
    public void onFailedRefreshUI(String message) {
        // Only load more raises mPageNo above 1, so this returns a failed load more to the last loaded page.
        if (mPageNo > 1) {
            mPageNo -= 1;
        }
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
            if (null != mLoadingLayout) {
                mLoadingLayout.showEmpty();

            }
        }
        ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(StringRes.loading_data_error));
    }
}
