/*
 * Shows a paged list of promotion history records with pull-to-refresh and load-more, backed by
 * PromoteHistoryPresenter. initView sets up the loading layout and the list, and initData only
 * shows the loading state; the first request is sent when refresh(listType) is first called, which
 * stores the type and creates the presenter. The presenter answers through onSucessRefreshUI or
 * onFailedRefreshUI, and onDataLoaded fills the adapter and sets the footer hint. mPageNo tracks
 * the requested page; it is reset on refresh, raised for load-more, and rolled back when a later
 * page fails or comes back empty.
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
import com.jalsalia.vswxk.main.ui.adapt.PromoteBrandListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.PromoteHistoryPresenter;

import java.util.List;

import toast.ToastHelper;

public class PromoteBrandHistoryFragment extends BasePromoteFragment implements PromoteHistoryPresenter.PromoteListView , XListView.XListViewListener {
    private XListView mListview;

    private PromoteBrandListAdapter mPromoteBrandListAdapter;

    private LoadingLayout4Home mLoadingLayout;

    private PromoteHistoryPresenter mPromoteListPresenter;


    /**
     * Latest page result from the presenter, read by onDataLoaded and returned by
     * getPromoteListResultModel.
     */
    private PromoteListResultModel mPromoteListResultModel;

    // 是否已经是最后一页
    private boolean mIsLast;

    /**
     * One-based page number; refresh resets it to 1, and load-more raises it before the request is
     * sent.
     */
    private int mPageNo = 1;

    /**
     * Set once by refresh and given to the presenter when it is created; later values do not reach
     * an existing presenter.
     */
    private String listType;


    private void initListView() {
        mListview = (XListView) mRootView.findViewById(ResourceIds2.lv_promote_list);
        // Without the list view, no adapter is created here; onDataLoaded creates one later if it
        // is needed.
        if (mListview == null) {
            return;
        }
        mPromoteBrandListAdapter = new PromoteBrandListAdapter(getActivity());
        if (getArguments() != null) {
            // Optional entrance info from the arguments, passed on to the adapter.
            String entranceInfo =  getArguments().getString("entranceInfo");
            mPromoteBrandListAdapter.setEntranceInfo(entranceInfo);
        }
        mListview.setFooterViewBackGround(getResources().getColor(ColorRes.color_ffffff), getResources().getColor(ColorRes.color_f6f6f6));
        // Load-more stays off until onDataLoaded gets a page that is not the last one.
        mListview.setPullLoadEnable(false);
        mListview.setPullRefreshEnable(true);
        mListview.setFooterHintText("");
        mListview.setXListViewListener(this);
        mListview.setHeaderViewVisible(true);
        mListview.setAdapter(mPromoteBrandListAdapter);


    }
    @Override
    public PromoteListResultModel getPromoteListResultModel() {
        return mPromoteListResultModel;
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(ResourceIds2.lay_loadingLayout);
        mLoadingLayout.setEmptyTip("暂无推广记录哦~");
        mLoadingLayout.setAdCode("ghuqehlx");
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry shows the spinner and reloads from page 1.
                showLoading();
                initParamter(false);
            }
        });
    }

    private void initParamter(boolean loadMore) {
        // Created lazily so it receives the listType stored by refresh.
        if(mPromoteListPresenter == null) {
            mPromoteListPresenter = new PromoteHistoryPresenter(this,listType);
        }
        if(mListview != null) {
            mListview.setFooterHintText("");
        }
        // For example, on page 2 a load-more asks for page 3, while a refresh asks for page 1.
        if (loadMore) {
            mPageNo++;
        } else {
            mPageNo = 1;
        }
        if(mPromoteListPresenter != null) {
            mPromoteListPresenter.loadPromoteHistory(loadMore, mPageNo);
        }
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // Only shows the spinner; no request is sent until refresh is called.
        showLoading();
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    protected void initView(View rootView) {
        initLoadFailView();
        initListView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPromoteListPresenter != null) {
            // Presenter detached on destroy; it is null and skipped if no load was ever started.
            mPromoteListPresenter.detachView();
        }
    }

    @Override
    public void onFailedRefreshUI(String errorMsg) {
        // A failed load-more gives the page back, so page 3 becomes 2; page 1 stays 1.
        if(mPageNo > 1) {
            mPageNo = mPageNo - 1;
        }
        // The list and loading layout are touched only while the fragment is active, but the toast
        // is shown either way.
        if(FragmentUtils.isActive(this,fragmentActivity)) {
            mListview.stopRefresh();
            mListview.stopLoadMore();
            if (mLoadingLayout != null) {
                mLoadingLayout.showEmpty();
            }
        }
        ToastHelper.Companion.showMessage(mRootView, BaseApplication.getAppContext().getString(StringRes.add_Fav_Failed));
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSucessRefreshUI(final PromoteListResultModel promoteListResultModel,
                                  final boolean isLast, final boolean loadMore) {

        // Updates the list and stores the result only while the fragment is active.
        if(FragmentUtils.isActive(this,fragmentActivity)) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showContent();
            }
            mListview.stopRefresh();
            mListview.stopLoadMore();
            this.mPromoteListResultModel = promoteListResultModel;
            onDataLoaded(isLast,loadMore);

        }
        ToastHelper.Companion.showMessage(mRootView,BaseApplication.getAppContext().getString(StringRes.add_Fav_Failed));

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.vswxk_fragment_promote_history;
    }



    /**
     * refresh
     */
    @Override
    public  void refresh(String listType){
        // isInit comes from the base class; only the first call stores the type and loads, and
        // later calls do nothing.
        if(!isInit){
            this.listType = listType;
            onRefresh();
            isInit =true;

        }
    }
    private void refreshActity() {
    }

    private void onDataLoaded(boolean isLast, boolean append) {
        // With no list view or no result, the empty state is shown.
        if (mListview == null || mPromoteListResultModel == null) {
            mLoadingLayout.showEmpty();
            return;
        }

        if (mPromoteBrandListAdapter == null) {
            mPromoteBrandListAdapter = new PromoteBrandListAdapter(getActivity());
            mListview.setAdapter(mPromoteBrandListAdapter);
        }
        List<PromoteModel> items = mPromoteListResultModel.list;
        if (items != null && items.size() > 0) {
            mIsLast = isLast;
            // The last page turns off load-more and shows timeRangeDesc in the footer, or the
            // no-more tip when that is empty.
            if (isLast) {
                mListview.setPullLoadEnable(false);
                if(!TextUtils.isEmpty(mPromoteListResultModel.timeRangeDesc)){
                    mListview.setFooterHintText(mPromoteListResultModel.timeRangeDesc);
                }else{
                    mListview.setFooterHintText(getString(StringRes.brandlist_no_more_tip));
                }

            } else {
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText(getString(StringRes.pull_up_loadmore));
            }

            // Load-more appends rows; a refresh resets the adapter and replaces all data.
            if (append) {
                mPromoteBrandListAdapter.appendData(items);
            } else {
                mListview.setAdapter(mPromoteBrandListAdapter);
                mPromoteBrandListAdapter.setData(items);
            }
        } else {

            // An empty page shows the empty state only if the adapter holds no rows; otherwise the
            // rows stay with the pull-up hint.
            if (mPromoteBrandListAdapter.getCount() == 0) {
                mLoadingLayout.showEmpty();
            } else {
                mListview.setFooterHintText(getString(StringRes.pull_up_loadmore));
            }
            // An empty load-more gives its page back; if page 3 came back empty, the page becomes
            // 2, so the next load-more asks for 3 again.
            if(append) {
                if(mPageNo > 1) {
                    mPageNo = mPageNo - 1;
                }
            }
        }

    }

    }
