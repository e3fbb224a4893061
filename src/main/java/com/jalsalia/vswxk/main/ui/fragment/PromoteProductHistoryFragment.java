/*
 * Shows pages of PromoteModel records, fetched through PromoteHistoryPresenter, in a
 * pull-to-refresh XListView, and logs which rows the user has seen. The first refresh(listType)
 * call leads through onRefresh to initParamter, which builds the presenter on first use, sets
 * mPageNo and requests that page. The presenter answers through onSucessRefreshUI or
 * onFailedRefreshUI. Both stop the list indicators. On success the result is stored, and
 * onDataLoaded replaces or appends rows and sets the footer and load-more state. sendGoodsExposeCp
 * reports the visible rows each time scrolling stops and after each successful load, reading
 * positions from the list and data from the adapter.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.PromoteListResultModel;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.ui.adapt.PromoteProductListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.PromoteHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

import toast.ToastHelper;

public class PromoteProductHistoryFragment extends BasePromoteFragment implements PromoteHistoryPresenter.PromoteListView, XListView.XListViewListener {

    private XListView mListview;
    private LoadingLayout4Home mLoadingLayout;
    private PromoteProductListAdapter mPromoteProductListAdapter;
    private boolean mIsLast;
    private PromoteHistoryPresenter mPromoteListPresenter;
    /**
     * Number of the page last requested. It is raised before a load-more, reset to 1 by refresh,
     * and lowered again when a load-more is empty or fails.
     */
    private int mPageNo = 1;
    /**
     * Set only by the first refresh call and handed to the presenter when it is built; later
     * values never reach it.
     */
    private String listType;
    /**
     * Latest presenter result, read by onDataLoaded for its list and timeRangeDesc, so it has to
     * be stored before that call.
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
     * Load-more starts disabled and is switched on only when a page arrives that is not the last.
     * When the fragment has arguments, their entranceInfo is passed to the adapter before the
     * adapter is attached.
     */
    private void initListView() {
        mListview = mRootView.findViewById(ResourceIds2.promote_history_listview);
        if (null != mListview) {
            mPromoteProductListAdapter = new PromoteProductListAdapter(getActivity());
            if (null != getArguments()) {
                String entranceInfo = getArguments().getString("entranceInfo");
                mPromoteProductListAdapter.setEntranceInfo(entranceInfo);
            }
            mListview.setFooterViewBackGround(getResources().getColor(ColorRes.white), getResources().getColor(ColorRes.color_999999));
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(true);
            mListview.setFooterHintText("");
            mListview.setXListViewListener(this);
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(mPromoteProductListAdapter);
            mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Exposure is sent only when the list comes to rest, not on every scroll
                    // frame, so each rest position gives at most one event.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        sendGoodsExposeCp();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = getRootView().findViewById(ResourceIds2.promote_list_loadingView);
        mLoadingLayout.setEmptyTip("\u6682\u65e0\u63a8\u5e7f\u8bb0\u5f55\u54e6~");
        mLoadingLayout.setAdCode("ghuqehlx");
        mLoadingLayout.showBackBtn(false);
        // Retry always reloads from page 1 and shows the loading state while the request runs.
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
        // No presenter exists before the first refresh, hence the null check before detaching.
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
        // isInit lets only the first call load data. Later calls, even with another listType, are
        // ignored; after that, reloads come from pull-to-refresh or retry.
        if (!isInit) {
            this.listType = listType;
            onRefresh();
            isInit = true;
        }
    }

    /**
     * Example: with pages 1 to 3 shown, mPageNo is 3. A load-more sets it to 4 and requests page
     * 4, while a refresh sets it to 1 and requests page 1. The footer hint is cleared so stale
     * text is not shown during the request.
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
        // Without a result model the empty state is shown even if the adapter still holds rows.
        if (null != mListview && null != mPromoteListResultModel) {
            // The adapter is created here when missing, which also covers the getCount call in the
            // empty-list branch below.
            if (null == mPromoteProductListAdapter) {
                mPromoteProductListAdapter = new PromoteProductListAdapter(getActivity());
                mListview.setAdapter(mPromoteProductListAdapter);
            }
            List<PromoteModel> list = mPromoteListResultModel.list;
            if (list != null && list.size() > 0) {
                mIsLast = isLast;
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
                // Load-more appends after the rows already shown; refresh reattaches the adapter
                // and replaces the rows with page 1.
                if (isLoadMore) {
                    mPromoteProductListAdapter.appendData(list);
                } else {
                    mListview.setAdapter(mPromoteProductListAdapter);
                    mPromoteProductListAdapter.setData(list);
                }
            } else {
                //无数据时，都会提示无数据
                if (mPromoteProductListAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    mListview.setFooterHintText(getString(StringRes.product_list_bottom_no_data2));
                }
                if (isLoadMore) {
                    // Steps back an empty load-more, for example from 4 to 3, so the next
                    // load-more asks for page 4 again.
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
        // Views are changed only while the fragment is active. Both indicators are stopped because
        // one callback serves refresh and load-more.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (null != mLoadingLayout) {
                mLoadingLayout.showContent();
            }
            mListview.stopRefresh();
            mListview.stopLoadMore();
            mPromoteListResultModel = promoteListResultModel;
            refreshActity();
            onDataLoaded(isLast, isLoadMore);
            ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(StringRes.loading_data_error));
            if (null != mListview) {
                // Posted to the list's message queue so the exposure check runs after this
                // callback returns, when the new rows can have been laid out.
                mListview.post(() -> sendGoodsExposeCp());
            }
        }
    }

    private void refreshActity() {

    }

    @Override
    public void onFailedRefreshUI(String message) {
        // Nothing here runs, not even the mPageNo step-back, once the fragment is no longer
        // active.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (null != mListview) {
                mListview.stopRefresh();
                mListview.stopLoadMore();
            }
            if (mPageNo > 1) {
                mPageNo -= 1;
            }
            if (null != mLoadingLayout) {
                // After a failed load-more the rows already shown stay visible; the empty state
                // appears only when there is nothing to show.
                if (null == mPromoteProductListAdapter || mPromoteProductListAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    mLoadingLayout.showContent();
                }
            }
            ToastHelper.INSTANCE.showToast(mRootView, BaseApplication.getAppContext().getString(StringRes.loading_data_error));
        }
    }

    // Reports the goods rows currently visible on screen as an exposure event
    private void sendGoodsExposeCp() {
        // The whole report sits in a try block whose catch ignores any exception, so a failure
        // here never reaches the scroll or load callbacks that call it.
        try {
            if (mListview == null || mPromoteProductListAdapter == null) {
                return;
            }
            int firstIndex = mListview.getFirstVisiblePosition();
            // Visible positions count header rows too, so they are shifted below before indexing
            // the data list.
            int tagotIndex = mListview.getLastVisiblePosition();

            List<PromoteModel> dataList = mPromoteProductListAdapter.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            List<String> targetIds = new ArrayList<>();
            List<String> adCodes = new ArrayList<>();
            Rect rect = new Rect();
            // Example: with one header and positions 0 to 3 visible, data indexes are -1, 0, 1 and
            // 2; -1 is the header and is skipped, as is any index past the data, such as a footer
            // row.
            for (int index = firstIndex; index <= tagotIndex; ++index) {
                int position = index - mListview.getHeaderViewsCount();
                if (position < 0 || position >= dataList.size()) {
                    continue;
                }
                // Child views are numbered from the first visible position, hence the offset by
                // firstIndex.
                View view = mListview.getChildAt(index - firstIndex);
                // getGlobalVisibleRect is true when any part of the row is on screen, so partly
                // shown rows count as exposed.
                if (view != null && view.getGlobalVisibleRect(rect)) {
                    PromoteModel goodsModel = dataList.get(position);
                    // Rows without a targetId are left out. An empty adCode is stored as "" so
                    // both lists keep the same length and order.
                    if (goodsModel != null && !TextUtils.isEmpty(goodsModel.targetId)) {
                        targetIds.add(goodsModel.targetId);
                        adCodes.add(TextUtils.isEmpty(goodsModel.adCode) ? "" : goodsModel.adCode);
                    }
                }
            }
            // No event is logged when no visible row qualifies.
            if (targetIds.isEmpty()) return;
            JsonObject jsonObject = new JsonObject();
            // Both fields are comma-joined strings whose entries line up by position, the nth ad
            // code belonging to the nth target id.
            jsonObject.addProperty("ad_code", TextUtils.join(",", adCodes));
            jsonObject.addProperty("goodslist", TextUtils.join(",", targetIds));
            EventTracker.logActivityWithParam("active_weixiangke_promotion_goods_list_goods_expose", jsonObject.toString());

        } catch (Exception e) {
        }
    }


}
