package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ResourceIds2;
import app.gson.HandlerUtils;
import android.graphics.Rect;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ad.GoodsListView;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchBastSellerHolder;
import com.jalsalia.vswxk.promotion.ui.view.SearchCouponFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchMultiTabHeadMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import com.jalsalia.vswxk.smartmate.business.SearchGiftPromoterHelper;
import com.jalsalia.vswxk.smartmate.business.SearchGiftTracker;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {
    private boolean apiSupportFirstGoodsCatRank;
    private RecyclerView.ItemDecoration mItemDecoration1Row1;
    private RecyclerView.ItemDecoration mItemDecoration1Row2;
    private LoadingLayout4Home mLoadingLayout;
    private ProductSelectModel selectModel = new ProductSelectModel();
    /**
     * Pages are counted from 1; initAllViewData resets this to 1.
     */
    private int page = 1;
    /**
     * This is forced to false on wide screens by getLayoutManager, whatever the user picked.
     */
    private boolean isOneRowOneCol = true;
    private ProductListAdapter mAdapter;
    private RecyclerView mProductListRv;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private SearchFilterModel filterModel;
    private CategoryLabelItem categoryLabelItem = null;
    private SearchCouponFloatBarView mSearchCouponFloatBarView;
    private final com.jalsalia.vswxk.promotion.search.SearchIntentSession mSearchIntentHolder =
            new com.jalsalia.vswxk.promotion.search.SearchIntentSession();
    private boolean mHasHandledSearchGiftHit = false;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;

    // 顶栏多 Tab
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;

    private boolean isSearchHeaderV2;

    // 一级 Tab 左侧挂载
    private SearchSideLabelMountView searchSideLabelMountView;
    /**
     * This is never null; it starts as, and is reset to, an empty list.
     */
    private List<SearchSideLabel> latestSideLabels = Collections.emptyList();
    @Nullable
    private SearchPropGroup latestPropGroup;
    @Nullable
    private String mSurpriseCouponBoundSessionId = null;

    private boolean useMultiTabHeader;

    /* 排行榜多级标签状态 */
    private boolean supportFirstGoodsCatRank;
    private String rankingFirstGoodsId;
    private String rankingThirdClassCat3rdId;
    private boolean isRankingMode;
    private String searchHeaderTid;
    private boolean rankingSortTabExposeReported;
    // 多Tab缓存
    private SearchMultiTabLabel selectedMultiTabLabel;
    private SearchSideLabel selectedSideLabel;

    private int getFirstOrLastVisibleItemPosition(boolean isFirst) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int position;
        if (isFirst) {
            if (layoutManager instanceof LinearLayoutManager)
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                position = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
            else
                position = 0;
        } else {
            if (layoutManager instanceof LinearLayoutManager)
                position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                position = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)[0];
            else
                position = 0;
        }
        // The find*VisibleItemPosition calls return -1 when no child is laid out, so the result is
        // clamped to 0. For a staggered grid only the first span's entry is read, so this is the
        // position in column 0, not the minimum or maximum across all columns.
        return Math.max(position, 0);
    }

    /**
     * This returns the goodsOffset of the first goods item at or after fromInclusive. It returns
     * -1 when the adapter is null, the index is past the end, or no goods item follows.
     */
    private int getGoodsOffsetAtAdapterIndex(int fromInclusive) {
        if (mAdapter == null) return -1;
        int size = mAdapter.getRealDataList().size();
        for (int i = fromInclusive; i < size; i++) {
            AbsMixStreamItem o = mAdapter.getProductDetail(i);
            if (o instanceof MixStreamGoodsItem) {
                return o.goodsOffset;
            }
        }
        return -1;
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        if (isOneRowOneCol) {
            if (mItemDecoration1Row1 == null) {
                mItemDecoration1Row1 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // In the single-column list, each card gets 12 dp on the top, left and
                        // right and no bottom inset. The next card's top inset provides the gap
                        // between cards.
                        int space = ScreenUtils.dpToPx(12.0F);
                        outRect.top = space;
                        outRect.right = space;
                        outRect.left = space;
                    }
                };
            }
            return mItemDecoration1Row1;
        } else {
            if (mItemDecoration1Row2 == null) {
                mItemDecoration1Row2 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // In the grid, each cell gets 4 dp on every side, so neighbouring cells
                        // end up 8 dp apart and the outer edges 4 dp in.
                        int space = ScreenUtils.dpToPx(4.0F);
                        outRect.left = space;
                        outRect.right = space;
                        outRect.top  = space;
                        outRect.bottom = space;
                    }
                };
            }
            return mItemDecoration1Row2;
        }
    }

    /**
     * This is the largest goodsOffset among goods items in the data list. It is 0 when the adapter
     * is null or holds no goods items, so "none" and "offset 0" look the same to a caller.
     */
    private int getLastGoodsOffsetInAdapter() {
        if (mAdapter == null) return 0;
        int lastVisibleOffset = 0;
        for (AbsMixStreamItem data : mAdapter.getDataList()) {
            if (data instanceof MixStreamGoodsItem) {
                lastVisibleOffset = Math.max(lastVisibleOffset, data.goodsOffset);
            }
        }
        return lastVisibleOffset;
    }

    /**
     * This has a side effect: on a wide screen it forces isOneRowOneCol to false, so callers must
     * read isOneRowOneCol (and pick the decoration) only after calling this. Managers are cached,
     * so a changed span count takes effect only after initListView nulls the cached instances.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        if (DisplayUtils.isWideScreen(getContext())) {
            isOneRowOneCol = false;
            if (mStaggeredGridLayoutManager == null) {
                // 创建参数（3列，垂直方向）
                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                // With GAP_HANDLING_NONE the grid never rebalances spans by itself. onScrolled
                // compensates by invalidating span assignments whenever the list is back at the
                // top.
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            }
            return mStaggeredGridLayoutManager;
        } else {
            if (isOneRowOneCol) {
                if (mLinearLayoutManager == null) {
                    mLinearLayoutManager = new LinearLayoutManager(getContext());
                }
                return mLinearLayoutManager;
            } else {
                if (mStaggeredGridLayoutManager == null) {
                    // 创建参数（2列，垂直方向）
                    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                }
                return mStaggeredGridLayoutManager;
            }
        }
    }

    /**
     * Only destUrl and adCode vary per call; the other fields are fixed for every jump built from
     * the search page.
     */
    private MainJumpEntity getMainJumpEntity(String destUrl, String adCode) {
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.destUrl = destUrl;
        mainJumpEntity.isSupportShare = "1";
        mainJumpEntity.originid = "49";
        mainJumpEntity.pageOrigin = "search";
        mainJumpEntity.adCode = adCode;
        return mainJumpEntity;
    }

    /**
     * Only attached children are scanned, so the result is the highest adapter position of a
     * best-seller holder currently on screen, or -1 if none is. Children with position -1 are
     * pending layout or removal and are ignored.
     */
    private int getMaxVisibleBastSellerIndex() {
        if (mProductListRv == null) return -1;
        int index = -1;
        for (int i = 0; i < mProductListRv.getChildCount(); i++) {
            View view = mProductListRv.getChildAt(i);
            int adapterPosition = mProductListRv.getChildAdapterPosition(view);
            if (adapterPosition == -1) {
                continue;
            }
            RecyclerView.ViewHolder viewHolder = mProductListRv.getChildViewHolder(view);
            if (viewHolder instanceof SearchBastSellerHolder) {
                if (adapterPosition > index) {
                    index = adapterPosition;
                }
            }
        }
        return index;
    }

    // 供内部类访问私有方法
    static void invokeClickPropValueSubitemCp(ProductFilterListFragment fragment, SearchPropItem item, String s) {
        fragment.clickPropValueSubitemCp(item, s);
    }

    // 智能任务结果：命中时本页只处理一次，未命中或无结果时尝试惊喜券
    private void handleSearchGiftTaskResult(String from, TaskResult result) {
        String keyword = resolveSearchGiftKeyword();
        if (result == null) {
            SmartLogger.logD("wxk_search_gift " + from + " result null");
            SearchGiftTracker.reportBrief("smart_task", "fail", "result_null", from, keyword);
            maybeTryFeedSurpriseAfterSearchGiftMiss(from, from + "_result_null");
            return;
        }
        boolean hit = result.isTrigger();
        SmartLogger.logD("wxk_search_gift " + from + " code=" + result.getCode() + " msg=" + result.getMsg() + " hit="
                + hit + " handled=" + mHasHandledSearchGiftHit + " data=" + result.getData());
        String scene = resolveSearchGiftSmartScene(result);
        if (hit) {
            if (mHasHandledSearchGiftHit) {
                SmartLogger.logD("wxk_search_gift \u547d\u4e2d\u4f46\u672c\u9875\u5df2\u5904\u7406\uff0c\u8df3\u8fc7 from="
                        + from);
                SearchGiftTracker.report("smart_task", "skip", "already_handled", from, keyword, null, scene,
                        null, null, result.getCode());
                return;
            }
            // The flag is set before the gift request starts, so a second hit arriving while that
            // request is pending is reported as already_handled and skipped.
            mHasHandledSearchGiftHit = true;
            SearchGiftPromoterHelper.setSearchGiftHit(true);
            String timg = resolveSearchGiftTimg(result);
            SearchGiftTracker.report("smart_task", "ok", "hit", from, keyword, timg, scene, null, null,
                    result.getCode());
            SmartLogger.logD("wxk_search_gift \u547d\u4e2d, \u5f00\u59cb requestAndShow from=" + from + ", timg=" + timg);
            requestSearchGiftOnSmartMateHit(timg);
        } else {
            SmartLogger.logD("wxk_search_gift \u672a\u547d\u4e2d(\u4e0d\u6253 promoter_trigger) from=" + from);
            SearchGiftTracker.report("smart_task", "fail", resolveSearchGiftTaskReason(result), from, keyword,
                    null, scene, null, result.getMsg(), result.getCode());
            maybeTryFeedSurpriseAfterSearchGiftMiss(from, from + "_miss");
        }
    }

    private boolean hasActiveFilterConditions() {
        return filterModel != null && filterModel.getHasChoseCondition();
    }

    private boolean hasMultiTabGroups(GoodsListHeadInfo goodsListHeadInfo) {
        return goodsListHeadInfo != null && !CollectionUtils.isEmpty(goodsListHeadInfo.multiTabGroups);
    }

    private void hideSearchCouponFloatBar(@NonNull String source) {
        // The bound session id is cleared even when the bar is missing or already hidden, so no
        // later coupon stays tied to the old session.
        mSurpriseCouponBoundSessionId = null;
        if (mSearchCouponFloatBarView == null) {
            return;
        }
        if (mSearchCouponFloatBarView.getVisibility() != View.VISIBLE) {
            return;
        }

        SmartLogger.logD("wxk_surprise_coupon_list hide float from=" + source);
        mSearchCouponFloatBarView.hide(false);
    }

    // 供内部类访问私有方法
    static Map<String, List<String>> invokeCollectSelectedPropNames(ProductFilterListFragment fragment) {
        return fragment.collectSelectedPropNames();
    }

    /**
     * This resets the page to its first-load state. Headers, side labels and ranking flags are
     * cleared before applyRankingModeUi and updateSortRankVisibility run, so both read the cleared
     * values.
     */
    private void initAllViewData() {
        page = 1;
        selectModel = new ProductSelectModel();

        initSearchView();
        // initListView builds a fresh adapter, so mAdapter.setRankingMode(false) below applies to
        // that new adapter.
        initListView();
        initSortView();

        if (searchHeadImgLabelMountView != null) {
            searchHeadImgLabelMountView.setImageLabels(Collections.emptyList());
            searchHeadImgLabelMountView.setVisibility(View.GONE);
        }
        if (searchMultiTabHeadMountView != null) {
            searchMultiTabHeadMountView.setGroups(Collections.emptyList(), null);
            searchMultiTabHeadMountView.setVisibility(View.GONE);
        }
        useMultiTabHeader = false;

        isSearchHeaderV2 = false;
        searchHeaderTid = null;
        // 重置经典标签状态：
        categoryLabelItem = null;
        selectedMultiTabLabel = null;
        selectedSideLabel = null;

        // 重置一级 Tab 状态
        latestSideLabels = Collections.emptyList();
        latestPropGroup = null;
        dismissPropFilterPopup();

        if (searchSideLabelMountView != null) {
            searchSideLabelMountView.setLabels(Collections.emptyList(), null);
            searchSideLabelMountView.setVisibility(View.GONE);
        }

        applyHeaderScrollMode(false);
        // 重置排行榜状态
        isRankingMode = false;
        apiSupportFirstGoodsCatRank = false;
        supportFirstGoodsCatRank = false;
        rankingFirstGoodsId = null;
        rankingThirdClassCat3rdId = null;
        rankingSortTabExposeReported = false;
        if (mAdapter != null) {
            mAdapter.setRankingMode(false);
        }
        applyRankingModeUi(false);
        updateSortRankVisibility();
    }

    private void initListView() {
        // Dropping the cached managers lets getLayoutManager rebuild them for the current screen
        // width and the current one-column flag.
        mLinearLayoutManager = null;
        mStaggeredGridLayoutManager = null;
        mProductListRv = (RecyclerView) mRootView.findViewById(ResourceIds2.product_list_rv);
        // The layout manager is set before setShowStyle and getItemDecoration, because
        // getLayoutManager may flip isOneRowOneCol and both of those read it.
        mProductListRv.setLayoutManager(getLayoutManager());

        mAdapter = new ProductListAdapter();
        mAdapter.setSearchIntentHolder(mSearchIntentHolder);
        mAdapter.setOnIntentRefreshUserInteract(this::onIntentRefreshUserInteract);
        mProductListRv.setAdapter(mAdapter);
        mAdapter.setShowStyle(isOneRowOneCol);
        for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
            mProductListRv.removeItemDecorationAt(i);
        }

        mAdapter.setOnRealCardSuggestWordListener(this::onRealCardSuggestWordClick);
        mAdapter.setOnSearchTermSuggestWordListener(this::onSearchTermSuggestWordClick);

        mProductListRv.addItemDecoration(getItemDecoration());
        setProductRvMargin();
        RecyclerView.ItemAnimator itemAnimator = new InsertByMoveItemAnimator();
        // Moves animate over 300 ms through InsertByMoveItemAnimator.
        itemAnimator.setMoveDuration(300L);
        mProductListRv.setItemAnimator(itemAnimator);
        mProductListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The item tracker is hidden on every scroll state change, not only when scrolling
                // starts.
                ProductItemViewTracker.getInstance().hideAndClear();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户手势拖动开始，标记已滑动
                    setHasUserScrolledSearchResult(ProductFilterListFragment.this, true);
                }
                /* idle 时统一触发可见区域曝光 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    invokeSendExpose(ProductFilterListFragment.this);
                    invokePrefetchSearchGoodsDetailOnIdle(ProductFilterListFragment.this);

                    // The suggest-word exposure and the scroll tracking point are both skipped in
                    // ranking mode. Visible-item exposure and detail prefetch still run.
                    if (!isRankingMode(ProductFilterListFragment.this)) {
                        SearchTermSuggestCoordinator.INSTANCE.updateExposure(
                                ProductFilterListFragment.this,
                                getSearchTermSuggestSession(ProductFilterListFragment.this),
                                getAdapter(ProductFilterListFragment.this),
                                !isOneRowOneCol(ProductFilterListFragment.this)
                        );
                    }
                    // 搜索结果页「列表滚动」埋点：仅在滚动停住时尝试发送
                    if (!isRankingMode(ProductFilterListFragment.this)) {
                        SmartLogger.logD("search_result_scroll: SCROLL_STATE_IDLE -> try send");
                        invokeMaybeSendSearchResultScrollCp(ProductFilterListFragment.this);
                    }
                }
                List<AbsMixStreamItem> tempList = getAdapter(ProductFilterListFragment.this).getDataList();
                // Real-time cards are only notified when the list has data.
                if (!tempList.isEmpty()) {
                    RealTimeCardManager.INSTANCE.onScrollStateChanged(recyclerView, tempList, newState, getLifecycle(), getMonitorId(ProductFilterListFragment.this));
                }
                RecyclerView.LayoutManager manager = invokeGetLayoutManager(ProductFilterListFragment.this);
                if (manager instanceof LinearLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A position greater than 0 shows the go-top button. A value of 0, or -1
                        // when no item is fully visible, hides it.
                        int visibility = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                        invokeShowGoTopView(ProductFilterListFragment.this, visibility > 0);
                    }
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int visibility = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)[0];
                        invokeShowGoTopView(ProductFilterListFragment.this, visibility > 0);
                    }
                } else {
                    // Any other layout manager returns here, which also skips the load-more check
                    // below.
                    return;
                }
                // The last visible position plus one is compared with the item count. For example,
                // the last visible item is 19 and there are 20 items, so 20 >= 20 and the next
                // page is requested. Because the position is clamped to 0, an empty adapter also
                // passes (1 >= 0).
                int lastVisibleItem = forwardFirstOrLastVisibleItemPosition(ProductFilterListFragment.this, false) + 1;
                if (lastVisibleItem >= getAdapter(ProductFilterListFragment.this).getItemCount()) {
                    setLoadMoreFlag(ProductFilterListFragment.this, true);
                    invokeOnLoadMore(ProductFilterListFragment.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                        ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
                    }
                }
                if (dy != 0) {
                    setHasUserScrolledSearchResult(ProductFilterListFragment.this, true);
                }
                // The load-more call is posted, so it runs after this scroll callback returns
                // rather than while the RecyclerView is still dispatching the scroll.
                ViewUtils.isRvLoadMore(recyclerView, () -> recyclerView.post(() -> invokeOnLoadMore(ProductFilterListFragment.this)));
                invokeRefreshRankingHeaderAlphaFromScroll(ProductFilterListFragment.this);
            }
        });

        // 数据变化 2 秒后触发一次曝光
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only a whole-data onChanged schedules this; range notifications do not. Each
                // onChanged posts its own delayed exposure 2000 ms later, so rapid changes send
                // several exposures.
                HandlerUtils.postDelayedMillis(2000L, () -> {
                    invokeSendExpose(ProductFilterListFragment.this);
                });
            }
        });
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(ResourceIds2.loading_layout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setAdCode("pm29i78u");
        mLoadingLayout.setOnRetryClickListener(this::onLoadFailRetryClick);
    }

}
