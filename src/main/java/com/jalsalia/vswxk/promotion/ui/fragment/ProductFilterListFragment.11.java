package com.jalsalia.vswxk.promotion.ui.fragment;
import app.res2.ResourceIds2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ad.GoodsListView;
import app.res3.SessionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.activity.SearchFilterPanelActivity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.repository.RealtimeCardConfig4UserLifeCoupon;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchGiftCouponController;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchMultiTabHeadMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchPropFilterPopup;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Product list screen for a search or filter entry. It keeps the chosen sort, side labels, filter
 * panel model and header mode, and drives requests through the presenter.
 */
public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {

    public static String TAG = "Product_Fragment";

    private RecyclerView mProductListRv;
    private ViewStub search_head_img_label_layout_vs;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;
    private ViewStub search_multi_tab_head_layout_vs;
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;
    private SearchSideLabelMountView searchSideLabelMountView;
    private SearchPropFilterPopup searchPropFilterPopup;
    private ImageView topView;
    private View mBatchShareTV;
    private TextView mSwitchStyleTv;
    private LoadingLayout4Home mLoadingLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private AppBarLayout app_bar_layout;

    private SearchFilterModel filterModel;

    private ProductListAdapter mAdapter;

    private SearchGiftCouponController mSearchGiftCouponController;

    private ProductListSearchParam requestParam = new ProductListSearchParam();

    private ProductSelectModel selectModel = new ProductSelectModel();

    private ProductListEntityV2.SearchQpInfo mSearchQpInf;

    /**
     * Remembers the last ordinary sort button, as distinct from the ranking tab.
     */
    private int lastNormalSortViewId = ResourceIds2.btn_default;

    private boolean isLoadMore = false;

    private final ProductListPresenter mPresenter = new ProductListPresenter(this);

    /**
     * True shows one product per row. False is the waterfall layout reported by isWaterfallFlow.
     */
    private boolean isOneRowOneCol = true;

    private boolean isLoading = false;

    private String saveSearchKeyWord = null;
    private String   mEntranceInfo;

    private boolean isSearchHeaderV2;

    private String searchHeaderTid;
    private boolean useMultiTabHeader;
    private boolean pendingCollapseHeadImage;
    private List<SearchSideLabel> latestSideLabels = Collections.emptyList();
    private boolean isRankingMode;

    private String mMonitorId = "";
    private String mContextId = "";

    private String mPendingIntentRefreshKeyword;
    private boolean mIntentRefreshCancelled = false;
    /**
     * -1 means no splice position is pending for an intent refresh.
     */
    private int mPendingIntentSpliceStart = -1;
    private int mPendingClickedGoodsOffset = 0;

    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();

    @Override
    protected void initData(View view, Bundle bundle) {
        initVarData();
    }

    @Override
    protected void initListener() {
        mSwitchStyleTv.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEntranceInfo = arguments.getString("entranceInfo");
            // The entry model is passed under the TAG key. Its keyword is kept so the filter panel
            // can be seeded with it.
            Serializable serializable = arguments.getSerializable(ProductFilterListFragment.TAG);
            if (serializable instanceof FindProductModel) {
                FindProductModel findProductModel = (FindProductModel) serializable;
                mPresenter.setFindProductModel(findProductModel);
                mPresenter.setEntranceInfo(mEntranceInfo);
                saveSearchKeyWord = findProductModel.keyWord;
            }
        }
        // The view may be recreated, so views mounted from stubs and layout managers from an
        // earlier view are dropped here and rebuilt lazily.
        searchHeadImgLabelMountView = null;
        searchMultiTabHeadMountView = null;
        search_head_img_label_layout_vs = (ViewStub) view.findViewById(ResourceIds2.search_head_img_label_layout_vs);
        search_multi_tab_head_layout_vs = (ViewStub) view.findViewById(ResourceIds2.search_multi_tab_head_layout_vs);
        searchSideLabelMountView = view.findViewById(ResourceIds2.search_side_label);
        searchSideLabelMountView.setOnLabelClick((label, selected) -> onSideLabelSelected(label, selected));

        searchSideLabelMountView.setOnPropTitleClick(p -> onSearchPropTitleSelected(p));

        mBatchShareTV = view.findViewById(ResourceIds2.tv_batch_share);
        mBatchShareTV.setOnClickListener(this);

        mStaggeredGridLayoutManager = null;
        mLinearLayoutManager = null;

        initSearchView();
        initLoadFailView();
        initSortView();
        initListView();

        mSwitchStyleTv = (TextView) view.findViewById(ResourceIds2.tv_switch_style);
        mSwitchStyleTv.setOnClickListener(this);
        View tvShareSplit = view.findViewById(ResourceIds2.tv_share_split);

        // On wide screens the one-column/waterfall switch and its divider are hidden.
        if (DisplayUtils.isWideScreen(getContext())) {
            mSwitchStyleTv.setVisibility(View.GONE);
            if (tvShareSplit != null) {
                tvShareSplit.setVisibility(View.GONE);
            }
        } else {
            mSwitchStyleTv.setVisibility(View.VISIBLE);
            if (tvShareSplit != null) {
                tvShareSplit.setVisibility(View.VISIBLE);
            }
        }

        topView = view.findViewById(ResourceIds2.iv_top);
        topView.setOnClickListener(this);

        setupAlphaHeader(view);
        bindRankingHeaderViews(view);
        // The monitor id is tied to this fragment's lifecycle and handed to the presenter for
        // real-time cards.
        mMonitorId = RealTimeCardManager.INSTANCE.startMonitor(getLifecycle(), this, (model, position, event) -> onRealTimeCardEvent(view, model, position, event));
        mPresenter.setMonitorId(mMonitorId);

        // Registered here and released in onDestroy.
        mContextId = ProductContextProvider.INSTANCE.registerContext();
        initSearchGiftCoupon(view);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.btn_default) {
            clearReSearch();
            // Read before exitRankingMode resets it. Then, if the sort is already default, the
            // list reloads only when leaving ranking mode.
            boolean wasRankingMode = isRankingMode;
            exitRankingMode(false);
            if (selectModel.sort != 0) {
                selectDefault();
            } else if (wasRankingMode) {
                lastNormalSortViewId = ResourceIds2.btn_default;
                setSortStatus(ResourceIds2.btn_default, true);
                showLoading();
                startListRequest(false, true);
            }
        } else if (id == ResourceIds2.btn_strategy) {
            clearReSearch();
            // The strategy button toggles ranking mode. The tap is reported before the mode
            // changes, with the direction being entered.
            if (isRankingMode) {
                clickRankingSortTabCp(false);
                exitRankingMode(true);
            } else {
                clickRankingSortTabCp(true);
                enterRankingMode();
            }
        } else if (id == ResourceIds2.btn_shareCount) {
            clearReSearch();
            exitRankingMode(false);
            lastNormalSortViewId = id;
            // Commission cycles from descending (8) to ascending (7), then back to default on the
            // next tap. Any other current sort starts at descending.
            if (selectModel.sort == 8) {
                selectModel.sort = 7;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "asc");
                event.addProperty("commission_sort", "asc");
                event.addProperty("price_sort", "");
                event.addProperty("sales_sort", "");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_commissionRate", event.toString());

                // The boolean passed to setSortStatus is true for ascending and false for
                // descending, in every sort branch.
                setSortStatus(id, true);
                showLoading();
                startListRequest(false, true);
            } else if (selectModel.sort == 7) {
                selectDefault();
            } else {
                selectModel.sort = 8;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "desc");
                event.addProperty("commission_sort", "desc");
                event.addProperty("price_sort", "");
                event.addProperty("sales_sort", "");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_commissionRate", event.toString());
                setSortStatus(id, false);
                showLoading();
                startListRequest(false, true);
            }
        } else if (id == ResourceIds2.btn_priceNew) {
            clearReSearch();
            exitRankingMode(false);
            lastNormalSortViewId = id;
            // Price starts ascending (1), then descending (2), then default. This is the reverse
            // of commission and sales order.
            if (selectModel.sort == 1) {
                selectModel.sort = 2;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "desc");
                event.addProperty("commission_sort", "");
                event.addProperty("price_sort", "desc");
                event.addProperty("sales_sort", "");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_price", event);

                setSortStatus(id, false);
                showLoading();
                startListRequest(false, true);
            } else if (selectModel.sort == 2) {
                selectDefault();
            } else {
                selectModel.sort = 1;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "asc");
                event.addProperty("commission_sort", "");
                event.addProperty("price_sort", "asc");
                event.addProperty("sales_sort", "");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_price", event);

                setSortStatus(id, true);
                showLoading();
                startListRequest(false, true);
            }
        } else if (id == ResourceIds2.btn_soldNum) {
            clearReSearch();
            exitRankingMode(false);
            lastNormalSortViewId = id;
            // Sales volume starts descending (6), then ascending (5), then default.
            if (selectModel.sort == 6) {
                selectModel.sort = 5;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "asc");
                event.addProperty("commission_sort", "");
                event.addProperty("price_sort", "");
                event.addProperty("sales_sort", "asc");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_salesVolume", event);

                setSortStatus(id, true);
                showLoading();
                startListRequest(false, true);
            } else if (selectModel.sort == 5) {
                selectDefault();
            } else {
                selectModel.sort = 6;
                JsonObject event = new JsonObject();
                event.addProperty("query", currentSearchQueryForCp());
                putSearchSessionId(event);
                event.addProperty("sort", "desc");
                event.addProperty("commission_sort", "");
                event.addProperty("price_sort", "");
                event.addProperty("sales_sort", "desc");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_salesVolume", event);

                setSortStatus(id, false);
                showLoading();
                startListRequest(false, true);
            }
        } else if (id == ResourceIds2.btn_filter) {
            Intent intent = new Intent(getActivity(), SearchFilterPanelActivity.class);

            // The filter model is created lazily on first open. The current keyword and head label
            // are written into it before each launch.
            if (filterModel == null && requestParam != null) {
                filterModel = new SearchFilterModel();
            }
            if (filterModel != null) {
                filterModel.setKeyword(saveSearchKeyWord);
                filterModel.setHeadLabel(requestParam.headLabel);
                intent.putExtra("search_filter_model", filterModel);
            }

            // 999 is the request code matched in onActivityResult.
            startActivityForResult(intent, 999);
        } else if (id == ResourceIds2.tv_batch_share) {
            if (SessionUtils.isRemembered()) {
                startBatchShare();
            } else {
                ((BaseCommonActivity) fragmentActivity).requestLoginForCallback(true, context -> onLoginResultForBatchShare(context));
            }
        } else if (id == ResourceIds2.iv_top) {
            // Scroll-to-top does nothing on an empty list. The app bar change is posted so it runs
            // after the scroll has been started.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mProductListRv.smoothScrollToPosition(0);
                // A pending head-image collapse is used once. Later taps expand the app bar
                // instead.
                if (pendingCollapseHeadImage) {
                    pendingCollapseHeadImage = false;
                    app_bar_layout.post(() -> collapseSearchHeadImage());
                } else {
                    app_bar_layout.post(() -> expandAppBarAndResetTop());
                }
            }
        } else if (id == ResourceIds2.tv_switch_style) {
            // The layout style is fixed while in ranking mode.
            if (!isRankingMode) {
                changeShowStyle();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the filter panel opened from the filter button
        if (requestCode == 999) {
            // Cancelled or failed panel results leave the current filter untouched.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            SearchFilterModel newModel = data == null ? null : (SearchFilterModel) data.getSerializableExtra("search_filter_model");

            // The list reloads only when the returned filter differs from the current one. The
            // popup and side-label selection are synced first so they match the new model before
            // the request.
            if (newModel != null && !newModel.deepEquals(filterModel)) {
                filterModel = newModel;
                dismissPropFilterPopup();
                if (searchSideLabelMountView != null) {
                    searchSideLabelMountView.setSelectedPropNames(collectSelectedPropNames());
                }

                reportSearchFilterClick(newModel);

                // The progress dialog shown here is dismissed by onFailedRequest on failure.
                ProgressDialogHelper.showDialog(getContext());

                clearReSearch();
                refreshUpdate();
            }
        }
    }


    @Override
    public void onFailedRequest(int errorCode) {
        ProgressDialogHelper.dismissDialog();
        // For error 11000, a first-page failure is shown in the loading layout. A load-more
        // failure only shows a toast, so the rows already loaded stay visible.
        if (errorCode == 11000) {
            if (!isLoadMore) {
                mLoadingLayout.showError(errorCode);
            } else {
                ToastUtils.showLongToast("登录后才可查看更多好货分享");
            }
        } else {
            showErrorEmptyView();
        }
        // Cleared on every failure so the next request is not blocked.
        isLoading = false;
    }

    @Override
    public void onIntentRefreshFailed(int errorCode) {
        // A cancelled refresh finishes silently, with no discard report.
        if (mIntentRefreshCancelled) {
            finishIntentRefresh();
            return;
        }
        reportIntentRefreshResult("discarded", "api_fail", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset,
                mPendingIntentSpliceStart, null);
        finishIntentRefresh();
    }

    @Override
    public void onDestroyView() {
        // Pending triggers, polling and the popup are torn down before super.onDestroyView, while
        // the views still exist.
        cancelPendingIntentRefreshTrigger();
        resetSearchNoshareSession();
        SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
        dismissPropFilterPopup();
        searchPropFilterPopup = null;
        if (mSearchGiftCouponController != null) {
            mSearchGiftCouponController.destroy();
            mSearchGiftCouponController = null;
        }
        super.onDestroyView();
        if (topView != null) {
            topView.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProductContextProvider.INSTANCE.clear(mContextId);
    }

    @Override
    public void onGetHeaderImageLabelsResult(GoodsListHeadInfo goodsListHeadInfo) {
        // Results that arrive after the fragment is detached are ignored.
        if (!FragmentUtils.isActive(this, getActivity())) {
            return;
        }
        // A null header info clears the tid and falls back to the legacy header.
        searchHeaderTid = goodsListHeadInfo == null ? null : goodsListHeadInfo.tid;
        applyHeaderScrollMode(goodsListHeadInfo != null && TextUtils.equals("v2", goodsListHeadInfo.version));
        refreshFirstGoodsCatRankSupport();

        // The multi-tab header is used only with a "v2" header that has tab groups. In v2, side
        // labels are rebound from the last received list.
        if (isSearchHeaderV2) {
            if (hasMultiTabGroups(goodsListHeadInfo)) {
                useMultiTabHeader = true;
                bindMultiTabHeader(goodsListHeadInfo);
            } else {
                useMultiTabHeader = false;
                bindLegacyHeader(goodsListHeadInfo);
            }
            bindSideLabels(latestSideLabels);
        } else {
            useMultiTabHeader = false;
            bindLegacyHeader(goodsListHeadInfo);
        }
    }

    @Override
    public void onGetRecommendsWords(List<HotWordAndSearchDiscoverResult.HotWordVO> wordVOS) {
        if (mAdapter != null && FragmentUtils.isActive(this, getActivity())) {
            mAdapter.setRecWords(wordVOS);
        }
    }

    @Override
    public boolean isWaterfallFlow() {
        return !isOneRowOneCol;
    }

    @NonNull
    @Override
    public String getBrandSns() {
        // Returns an empty string, never null, when no confident brands exist. Otherwise it
        // returns a comma-joined list such as "12,34".
        if (mSearchQpInf == null || CollectionUtils.isEmpty(mSearchQpInf.confidentBrandSns)) {
            return "";
        }
        return TextUtils.join(",", mSearchQpInf.confidentBrandSns);
    }

    @NonNull
    @Override
    public String getCategoryIds() {
        if (mSearchQpInf == null || CollectionUtils.isEmpty(mSearchQpInf.confidentCategoryIds)) {
            return "";
        }
        return TextUtils.join(",", mSearchQpInf.confidentCategoryIds);
    }

    @NonNull
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Nullable
    @Override
    public String getSearchKeyWord() {
        // Returns an empty string rather than null when the presenter's keyword is null or empty.
        if (TextUtils.isEmpty(mPresenter.getSearchModel().keyWord)) {
            return "";
        }
        return mPresenter.getSearchModel().keyWord;
    }

    @NonNull
    @Override
    public String getExposeProductIds() {
        // Only goods items with a non-null goodsItem contribute ids. Other mixed-stream rows are
        // skipped. This relies on mAdapter being set.
        List<AbsMixStreamItem> dataList = mAdapter.getDataList();
        List<String> exposeGoodsIds = new ArrayList<>();
        for (AbsMixStreamItem streamItem : dataList) {
            if (streamItem instanceof MixStreamGoodsItem) {
                MixStreamGoodsItem goodsItem = (MixStreamGoodsItem) streamItem;
                GoodsListQueryEntity.GoodsListItemVo itemVo = goodsItem.goodsItem;
                if (itemVo != null) {
                    exposeGoodsIds.add(itemVo.targetId);
                }
            }
        }
        return TextUtils.join(",", exposeGoodsIds);
    }

    @Nullable
    @Override
    public Integer getCouponInsetCount() {
        RealtimeCardConfig4UserLifeCoupon config = RealTimeCardManager.INSTANCE.getRealtimeCardConfig4UserLifeCoupon();
        // Null when no real-time card config is available.
        if (config == null) {
            return null;
        }
        return config.getSearchResultPageThreshold();
    }

    @Nullable
    @Override
    public String getGoodsListId() {
        // Always empty for this screen.
        return "";
    }

    @Override
    public int getIndexForProductList(@NonNull String productId) {
        // Returns an index into the adapter's real data list, or -1 when the adapter is missing,
        // the list is empty or the id is not found. Every element is cast to WrapItemData.
        if (mAdapter == null || mAdapter.getRealDataList().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getRealDataList().size(); i++) {
            WrapItemData itemData = (WrapItemData) mAdapter.getRealDataList().get(i);
            Object data = itemData.data;
            if (data instanceof MixStreamGoodsItem) {
                MixStreamGoodsItem item = (MixStreamGoodsItem) data;
                if (productId.equals(item.goodsItem.targetId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView getSearchTermSuggestRecyclerView() {
        return mProductListRv;
    }

}
