package com.jalsalia.vswxk.promotion.ui.fragment;
import app.res2.ResourceIds2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.model.request.ProductListBaseParam;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentHolder;
import com.jalsalia.vswxk.promotion.search.SearchIntentRefreshGuard;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchMultiTabHeadMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchPropFilterPopup;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import share.ProductListIntents;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider
{
    /**
     * Conditions whose pid belongs to a prop group are left out of the highlight decision; with no
     * filter model the entry is never highlighted.
     */
    private boolean shouldHighlightFilterEntry() {
        if (filterModel == null) return false;
        return filterModel.hasChoseConditionIgnoringPids(collectPropGroupPids());
    }
    private boolean mIsLast;
    private boolean mIsReSearch;
    private String mReSearchKeyword;
    private SearchFilterModel filterModel;
    private boolean isTopViewShow;
    private ImageView topView;
    private String mMonitorId = "";
    private String mContextId = "";

    private AppBarLayout app_bar_layout;
    private RecyclerView mProductListRv;
    private ProductListAdapter mAdapter;

    private TextView searchTv;

    private LoadingLayout4Home mLoadingLayout;
    private SearchIntentRefreshGuard mIntentRefreshGuard;
    private boolean mIntentRefreshCancelled;
    private boolean mIntentRefreshInFlight;
    private String mPendingIntentRefreshKeyword;
    /**
     * -1 until an intent refresh has been started.
     */
    private int mPendingIntentSpliceStart = -1;
    private int mPendingClickedGoodsOffset = 0;
    private int mPendingRequestPageOffset = 0;

    /** When true, load-more requests use {@code omitPageNo + pageOffset} instead of pageNo; reset on first-page requests. */
    private boolean useGoodsOffsetPaging;

    private boolean needGoTop;

    private final SearchIntentHolder mSearchIntentHolder = new SearchIntentHolder();
    private int page = 1;
    private ProductListSearchParam requestParam = new ProductListSearchParam();
    private ProductSelectModel selectModel = new ProductSelectModel();
    private boolean isLoadMore = false;
    private String pageOffset = "0";

    private final ProductListPresenter mPresenter = new ProductListPresenter(this);

    private boolean isLoading = false;
    private boolean isRankingMode;
    private CategoryLabelItem categoryLabelItem = null;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;
    private SearchSideLabelMountView searchSideLabelMountView;
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;
    @Nullable private SearchPropItem expandedPropItem;
    private SearchPropFilterPopup searchPropFilterPopup;
    private boolean isSearchHeaderV2;
    private boolean useMultiTabHeader;
    /** Multi-tab currently selected; supplies the head label for requests. */
    private SearchMultiTabLabel selectedMultiTabLabel;
    /** Side label currently selected; supplies {@code sideLabelId} in V2 header mode. */
    private SearchSideLabel selectedSideLabel;

    /**
     * Coupon work proceeds only while the gift float is not reserved and the feed has not been
     * replaced by a newer first-page request.
     */
    private boolean shouldProceedSurpriseCoupon(int feedGeneration) {
        return !mSearchGiftFloatReserved && feedGeneration == mSurpriseCouponFeedGeneration;
    }

    /**
     * Does nothing once the fragment is no longer active; isLoadMore is reset on every path that
     * gets past that check.
     */
    private void showErrorEmptyView() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        ProgressDialogHelper.dismissDialog();
        // A failed load-more with items already listed keeps them and only shows a toast.
        if (isLoadMore) {
            ToastUtils.showToast("获取商品失败");
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                if (mAdapter != null) {
                    mLoadingLayout.showContent();
                    displayRecoWordResultView();
                }
                else {
                    setFilterViewVisible(false);//非正常数据，隐藏头部
                    mLoadingLayout.showError();
                }
            }
        } else {
            if (mLoadingLayout != null) {
                // A first-page failure over an existing list shows the error, expands the app bar
                // and hides the go-top button while keeping the filter bar.
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    mLoadingLayout.showError();
                    app_bar_layout.setExpanded(true);
                    showGoTopView(false);
                    setFilterViewVisible(true);
                } else {
                    if (mAdapter != null) {
                        displayRecoWordResultView();
                    }
                    else {
                        setFilterViewVisible(false);//非正常数据，隐藏头部
                        mLoadingLayout.showError();
                    }
                }
            }
        }
        isLoadMore = false;
    }

    /**
     * Only a repeated show request is skipped; hiding is always applied, deferred through the
     * view's message queue.
     */
    private void showGoTopView(boolean needShowGoTopView) {
        if (needShowGoTopView && isTopViewShow) {
            return;
        }
        topView.post(() -> runGoTopViewUpdate(needShowGoTopView));
    }

    /**
     * The product header row follows the same visibility as the label view, which needs both
     * labels and listed data.
     */
    private void showHeaderImageLabels() {
        if (mAdapter != null && mRootView != null) {
            View linProductHeader = mRootView.findViewById(ResourceIds2.lin_product_header);

            // Ranking mode hides every head view and only resyncs the placeholder height.
            if (isRankingMode) {
                if (searchHeadImgLabelMountView != null) {
                    searchHeadImgLabelMountView.setVisibility(View.GONE);
                }
                if (searchMultiTabHeadMountView != null) {
                    searchMultiTabHeadMountView.setVisibility(View.GONE);
                }
                if (linProductHeader != null) {
                    linProductHeader.setVisibility(View.GONE);
                }
                syncSearchHeightPlaceholder();
                return;
            }

            boolean hasData = !CollectionUtils.isEmpty(mAdapter.getDataList());
            boolean shouldShow = false;
            if (isSearchHeaderV2) {
                // In multi-tab mode the image-label view is always hidden.
                if (useMultiTabHeader && searchMultiTabHeadMountView != null) {
                    shouldShow = searchMultiTabHeadMountView.hasLabels() && hasData;
                    searchMultiTabHeadMountView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                    if (searchHeadImgLabelMountView != null) {
                        searchHeadImgLabelMountView.setVisibility(View.GONE);
                    }
                } else if (searchHeadImgLabelMountView != null) {
                    shouldShow = !searchHeadImgLabelMountView.getImageLabels().isEmpty() && hasData;
                    searchHeadImgLabelMountView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }
            } else if (searchHeadImgLabelMountView != null) {
                shouldShow = !searchHeadImgLabelMountView.getImageLabels().isEmpty() && hasData;
                searchHeadImgLabelMountView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
            if (linProductHeader != null) {
                linProductHeader.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Generation is increased on every first-page request.
     */
    private boolean mSearchGiftFloatReserved = false;
    private int mSurpriseCouponFeedGeneration = 0;

    private void showLoading() {
        if(mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
        setFilterBarEnable(false);
    }

    /**
     * The popup and its listener are built once and reused; the listener reaches fragment state
     * through the static accessors.
     */
    private void showPropFilterPopup(@NonNull SearchPropItem item) {
        if (getContext() == null || searchSideLabelMountView == null) {
            return;
        }
        if (filterModel == null) {
            filterModel = new SearchFilterModel();
        }
        if (searchPropFilterPopup == null) {
            searchPropFilterPopup = new SearchPropFilterPopup(getContext());
            searchPropFilterPopup.setListener(new SearchPropFilterPopup.Listener() {
                @Override
                public void onValueToggled(SearchPropItem propItem, String valueSn, boolean selected) {
                    if (selected) {
                        forwardPropValueClick(ProductFilterListFragment.this, propItem, valueSn);
                    } else {
                        invokeUnclickPropValueSubitemCp(ProductFilterListFragment.this, propItem, valueSn);
                    }
                }

                @Override
                public void onConfirm(String pid, SearchPropItem propItem, Set<PropEntity> selectedValues) {
                    if (getFilterModel(ProductFilterListFragment.this) == null) {
                        setFilterModel(ProductFilterListFragment.this, new SearchFilterModel());
                    }
                    getFilterModel(ProductFilterListFragment.this).replacePropsForPid(pid, selectedValues);
                    setExpandedPropItem(ProductFilterListFragment.this, null);
                    if (getSearchSideLabelMountView(ProductFilterListFragment.this) != null) {
                        getSearchSideLabelMountView(ProductFilterListFragment.this).setExpandedPropType(null);
                        getSearchSideLabelMountView(ProductFilterListFragment.this)
                                .setSelectedPropNames(getSelectedPropNames(ProductFilterListFragment.this));
                    }
                    if (getFilterView(ProductFilterListFragment.this) != null) {
                        getFilterView(ProductFilterListFragment.this)
                                .setSelected(invokeShouldHighlightFilterEntry(ProductFilterListFragment.this));
                    }
                    forwardConfirmPropFilter(ProductFilterListFragment.this, propItem, selectedValues);
                    setPendingCollapseHeadImage(ProductFilterListFragment.this, true);
                    ProgressDialogHelper.showDialog(ProductFilterListFragment.this.getContext());
                    // Re-search is cleared before refreshing, otherwise the new prop selection
                    // would be nulled out by the re-search branch of startListRequest.
                    invokeClearReSearch(ProductFilterListFragment.this);
                    refreshListUpdate(ProductFilterListFragment.this);
                }

                @Override
                public void onDismiss(boolean isBack) {
                    setExpandedPropItem(ProductFilterListFragment.this, null);
                    if (getSearchSideLabelMountView(ProductFilterListFragment.this) != null) {
                        getSearchSideLabelMountView(ProductFilterListFragment.this).setExpandedPropType(null);
                    }
                }

                @Override
                public void onReset(SearchPropItem propItem, Set<PropEntity> selectedValues) {
                    invokeResetPropFilterCp(ProductFilterListFragment.this, propItem, selectedValues);
                }

                @Override
                public void onValuesShown(SearchPropItem propItem, List<String> valueSnList) {
                    forwardExposePropValue(ProductFilterListFragment.this, propItem, valueSnList);
                }
            });
        }

        expandedPropItem = item;
        if (searchSideLabelMountView != null && searchPropFilterPopup != null) {
            searchSideLabelMountView.setExpandedPropType(item.resolveGroupKey());
            String key = item.resolveGroupKey();
            // A pid with no selection shows the popup with an empty set, never null.
            Set<PropEntity> selected = filterModel.getPropsIds().get(key);
            if (selected == null) {
                selected = Collections.emptySet();
            }
            Set<PropEntity> finalSelected = selected;
            // Showing is posted so the side label's expanded state is applied first.
            searchSideLabelMountView.post(() -> runPropFilterPopupShow(item, finalSelected));
        }
    }

    private void startBatchShare() {
        if (mAdapter == null) {
            return;
        }
        BatchShareListModel batchShareListModel = new BatchShareListModel();
        List<AbsMixStreamItem> dataList = mAdapter.getDataList();
        List<GoodsListQueryEntity.GoodsListItemVo> goodsListItems = new ArrayList<>();
        if (!dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                AbsMixStreamItem absMixStreamItem = dataList.get(i);
                // Only goods items are shared; other mixed-stream items are skipped.
                if (absMixStreamItem instanceof MixStreamGoodsItem) {
                    goodsListItems.add(((MixStreamGoodsItem) absMixStreamItem).goodsItem);
                }
            }
        }

        batchShareListModel.productList = goodsListItems;
        batchShareListModel.isLast = mIsLast; 
        batchShareListModel.isSearchType = true; 
        batchShareListModel.page = page;
        // This is the same object as requestParam, so the pageOffset written next also stays in
        // the fragment's request parameters.
        batchShareListModel.productListSearchParam = requestParam;
        batchShareListModel.productListSearchParam.pageOffset = pageOffset;

        // The switch decides both the share screen and which event is logged.
        if (AppStartupManager.getInstance().isMultiGoodsSwitchOn()) {
            ProductListIntents.startBatchShareSearch(getActivity(), batchShareListModel);
            JsonObject eventParam = new JsonObject();
            eventParam.addProperty("ad_code", requestParam.adCode);
            EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", eventParam);
        }  else {
            ProductListIntents.startBatchShare(getActivity(), batchShareListModel);
            EventTracker.logActivity("active_weixiangke_search_batch_share");
        }
    }

    /**
     * The splice start and offset are stored before the request so the response can be matched to
     * the clicked item; the guard is created once for the list and armed before sending.
     */
    private void startIntentRefreshRequest(String refreshKeyword, ProductListAdapter.PendingDetailReturn pending) {
        int spliceStart = resolveIntentRefreshSpliceStart(pending.getAdapterIndex());
        int requestOffset = resolveIntentRefreshPageOffset(spliceStart, pending.getGoodsOffset());
        mIntentRefreshCancelled = false;
        mIntentRefreshInFlight = true;
        mPendingIntentRefreshKeyword = refreshKeyword;
        mPendingIntentSpliceStart = spliceStart;
        mPendingClickedGoodsOffset = pending.getGoodsOffset();
        mPendingRequestPageOffset = requestOffset;
        if (mIntentRefreshGuard == null) {
            mIntentRefreshGuard = new SearchIntentRefreshGuard(mProductListRv);
        }
        mIntentRefreshGuard.arm();
        ProductListSearchParam refreshParam = buildIntentRefreshSearchParam(refreshKeyword, requestOffset);
        mPresenter.requestSearchList(refreshParam, spliceStart);
    }

    private void startListRequest(boolean isLoadMore, boolean isNeedGoTop) {
        // Ranking mode is delegated before the attach check, so that path does its own checks.
        if (isRankingMode) {
            startRankingListRequest(isLoadMore, isNeedGoTop);
            return;
        }
        if (!isAdded() || getView() == null){
            return;
        }

        // Clearing the real-time card and context data here means the glec read below is always
        // empty-state context for a first page.
        if(!isLoadMore) {
            RealTimeCardManager.INSTANCE.resetData(mMonitorId);
            ProductContextProvider.INSTANCE.resetData(mContextId);
        }

        this.needGoTop = isNeedGoTop;
        mAdapter.setHideFooter(false);
        // At the last page a load-more sends nothing and only turns the footer into the no-more
        // state.
        if (isLoadMore && mIsLast) {
            showContent();
            mAdapter.setHasMore(false);
            return;
        }
        // isLoading is set only just before the request is sent, so a second call while one is in
        // flight returns here.
        if (isLoading) {
            return;
        }
        
        // Bumping the generation makes shouldProceedSurpriseCoupon fail for any coupon work begun
        // under the previous feed.
        if (!isLoadMore) {
            mSurpriseCouponFeedGeneration++;
            hideSearchCouponFloatBar("first_page_request");
        }

        FindProductModel productModel = mPresenter.getOrCreateProductModel();

        if (requestParam == null) {
            requestParam = new ProductListSearchParam();
        }

        // A re-search sends mReSearchKeyword, but selectModel keeps the model keyword and the
        // search box is not rewritten.
        boolean isReSearchFromSuggest = mIsReSearch && !TextUtils.isEmpty(mReSearchKeyword);
        if (isReSearchFromSuggest) {
            requestParam.keyword = mReSearchKeyword;
        } else {
            requestParam.keyword = productModel.keyWord;
        }
        selectModel.keyWord = productModel.keyWord;
        selectModel.categoryId ="";
        if (searchTv != null && !mIsReSearch) {
            searchTv.setText(requestParam.keyword);
            scrollSearchKeywordToEnd();
        }

        // A load-more cancels any pending intent refresh, so the two responses never splice into
        // the list together.
        if (isLoadMore) {
            cancelIntentRefresh();
            if (useGoodsOffsetPaging) {
                requestParam.omitPageNo = true;
                // Offset paging continues from the last goods item in the adapter rather than from
                // page: a last offset of 27 requests pageOffset "28", and page is left unchanged.
                requestParam.pageOffset = String.valueOf(getLastGoodsOffsetInAdapter() + 1);
            } else {
                page++;
                requestParam.omitPageNo = false;
                requestParam.pageNo = page;
                productModel.page = page;
            }
        } else {
            // A first-page request always returns to page numbering from page 1 and offset "0".
            useGoodsOffsetPaging = false;
            page = 1;
            pageOffset = "0";
            requestParam.omitPageNo = false;
            requestParam.pageNo = page;
            productModel.page = page;
        }

        // Multi-tab header mode takes the head label from the selected tab; otherwise the category
        // label name is used.
        requestParam.headLabel = isSearchHeaderV2 && useMultiTabHeader
                ? (selectedMultiTabLabel != null ? selectedMultiTabLabel.cateHeadLabelId : null)
                : (categoryLabelItem != null ? categoryLabelItem.name : null);
        requestParam.sideLabelId = isSearchHeaderV2 && selectedSideLabel != null
                ? selectedSideLabel.sideLabelId : null;
        // Every search page asks for 14 items.
        requestParam.pageSize = 14;
        requestParam.sort = String.valueOf(selectModel.sort);
        requestParam.vipService = selectModel.vipService;
        // Keeps the offset computed for offset-paged load-more; every other request sends the
        // stored pageOffset.
        if (!(isLoadMore && useGoodsOffsetPaging)) {
            requestParam.pageOffset = pageOffset;
        }
        requestParam.adCode = mPresenter.getOrCreateProductModel().adCode;
        requestParam.glec = ProductContextProvider.INSTANCE.getContextData(mContextId);

        if (filterModel != null) {
            requestParam.categoryId3 = filterModel.getCategoriesString();
            requestParam.selfSupport = filterModel.getSelfSupport();
            requestParam.brandStoreSn = filterModel.getBrandStoresString();
            requestParam.priceEnd = filterModel.getPriceEnd();
            requestParam.priceStart = filterModel.getPriceStart();
            requestParam.props = filterModel.getPropsString();
        }
        // Re-search drops every filter and label after they were copied from filterModel above, so
        // a re-search keyword is always sent with no filters.
        if (mIsReSearch) {
            requestParam.categoryId3 = null;
            requestParam.selfSupport = null;
            requestParam.brandStoreSn = null;
            requestParam.priceEnd = null;
            requestParam.priceStart = null;
            requestParam.props = null;
            requestParam.priceSections = null;
            requestParam.headLabel = null;
            requestParam.sideLabelId = null;
        }
        isLoading = true;
        mPresenter.requestListData(requestParam, isLoadMore, mSearchIntentHolder);
    }
}
