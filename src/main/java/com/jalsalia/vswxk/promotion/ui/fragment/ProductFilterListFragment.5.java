package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ResourceIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.entity.Word;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabGroup;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.ui.manager.CardEvent;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData;
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem;
import com.jalsalia.vswxk.promotion.search.SearchIntentRefreshGuard;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestAnalytics;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCardMeta;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestTrackContext;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchGiftCouponController;
import com.jalsalia.vswxk.promotion.ui.view.SearchCouponFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchGiftFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;

/**
 * @Fields mPresenter 产品列表的逻辑处理
 */
public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {
    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();
    private RecyclerView mProductListRv;
    private String searchHeaderTid;
    private View searchHeaderListenerHost;
    private View searchHeaderScrollGroup;
    private View searchFilterContainer;
    private SearchSideLabelMountView searchSideLabelMountView;
    private boolean isSearchHeaderV2;
    private boolean pendingCollapseHeadImage;
    private SearchIntentRefreshGuard mIntentRefreshGuard;
    private SearchGiftCouponController mSearchGiftCouponController;
    private SearchGiftFloatBarView mSearchGiftFloatBarView;
    private SearchCouponFloatBarView mSearchCouponFloatBarView;
    // 排序
    private View mSortRankView;
    // 筛选
    private View mFilterContainer;                  // 筛选区域整体外层
    private LinearLayout mSortItemContainer;        // 排序View父容器
    private View mSearchContainer;                  // 搜索的View整体外层
    private AppBarLayout app_bar_layout;
    private ProductListAdapter mAdapter;

    // 搜索相关
    private TextView searchTv;                      // 搜索词内容View
    private String pageOffset = "0";                // 分页下标
    private TextView mFilterView;                   // 筛选入口
    private ImageView topView;                      // 返回顶部按钮
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private boolean isOneRowOneCol = true;
    private boolean needGoTop;
    private boolean mIsLast;
    private String saveSearchKeyWord = null;              // 保留上次关键词
    private SearchMultiTabLabel selectedMultiTabLabel;    // 中间tab选中项
    private SearchSideLabel selectedSideLabel;            // 侧边分类选中项
    private CategoryLabelItem categoryLabelItem = null;   // 商品类型标签选中项
    private String mMonitorId = "";
    private boolean mIntentRefreshCancelled = false;
    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();

    private void initSearchGiftCoupon(View rootView) {
        ViewGroup searchGiftCard = rootView.findViewById(ResourceIds.smart_search_gift_card);
        mSearchGiftFloatBarView = rootView.findViewById(ResourceIds.smart_search_gift_float_bar);
        mSearchCouponFloatBarView = rootView.findViewById(ResourceIds.smart_search_coupon_float_bar);
        // If the gift card, the gift float bar or the activity is missing, no controller is
        // created and no Back callback is registered, so mSearchGiftCouponController stays null.
        // The coupon float bar is not part of this check.
        if (searchGiftCard == null || mSearchGiftFloatBarView == null || fragmentActivity == null) {
            return;
        }
        mSearchGiftCouponController = new SearchGiftCouponController(
                fragmentActivity,
                getViewLifecycleOwner(),
                searchGiftCard,
                mSearchGiftFloatBarView,
                this::getSearchKeyWord,
                this::getCategoryIds,
                this::shareSearchGiftCoupon
        );
        mSearchGiftCouponController.attach(new SearchGiftCouponController.HostCallback() {
            @Override
            public boolean isHostAlive() {
                return FragmentUtils.isActive(ProductFilterListFragment.this, fragmentActivity);
            }

            @Override
            public void onClaimPrepared() {
                invokeOnSearchGiftFloatWillShow(ProductFilterListFragment.this);
            }

            @Override
            public void onRequestFailed(@NonNull String reason) {
                // The failure reason is passed on with a "search_gift_" prefix, so "timeout"
                // becomes "search_gift_timeout".
                invokeTryFeedSurpriseCoupon(ProductFilterListFragment.this, "search_gift_" + reason);
            }
        });
        // This callback lets the gift controller consume Back first, for example to close its own
        // card. Otherwise it turns itself off, re-dispatches so the next callback or the activity
        // gets the event, then turns back on. Without the disable step, the re-dispatch would land
        // in this callback again.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getSearchGiftCouponController(ProductFilterListFragment.this) != null
                        && getSearchGiftCouponController(ProductFilterListFragment.this).handleBackPressed()) {
                    return;
                }
                // 暂时停用本回调，把返回事件交给宿主继续分发
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        });
    }

    /**
     * 搜索的初始化
     */
    private void initSearchView() {
        FindProductModel model = mPresenter.getOrCreateProductModel();

        app_bar_layout = mRootView.findViewById(ResourceIds.id_appbar_layout);
        mSearchContainer = mRootView.findViewById(ResourceIds.id_search_layout_container);
        searchHeaderScrollGroup = mRootView.findViewById(ResourceIds.scroll_views);
        searchFilterContainer = mRootView.findViewById(ResourceIds.id_filter_rl);
        mSearchContainer.setVisibility(View.VISIBLE);

        // Listeners are attached only once for each container instance. Running init again on the
        // same view would otherwise stack duplicate layout and offset listeners.
        if (searchHeaderListenerHost != mSearchContainer) {
            searchHeaderListenerHost = mSearchContainer;
            mSearchContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                syncSearchHeightPlaceholder();
                updateSearchHeaderScrollRange();
            });
            searchHeaderScrollGroup.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    updateSearchHeaderScrollRange()
            );
            app_bar_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                // AppBarLayout verticalOffset 为负时向上滚动；这里转换成搜索头部应向上位移的距离。
                int scrollDistance = resolveHeadScrollDistance();
                // Clamps the upward scroll to [0, scrollDistance]. With verticalOffset -120 and a
                // distance of 80 the header moves 80; with offset 0 it stays at 0.
                int over = Math.min(Math.max(-verticalOffset, 0), scrollDistance);
                mSearchContainer.setTranslationY(over);
                // Keeps the shifted header drawn above the sibling views it now overlaps.
                mSearchContainer.bringToFront();
                refreshRankingHeaderAlphaFromScroll();
            });
        }
        // This sits outside the once-only guard, so the scroll mode is applied again on every
        // init.
        applyHeaderScrollMode(isSearchHeaderV2);

        View searchClickView = mRootView.findViewById(ResourceIds.id_search_clickview);
        if (searchClickView != null) {
            searchClickView.setOnClickListener(v -> {
                // A null keyword is normalized to "" before being handed on.
                String rawKeyWord = mPresenter.getOrCreateProductModel().keyWord;
                updateSearchKeyWord(TextUtils.isEmpty(rawKeyWord) ? "" : rawKeyWord);
            });
        }
        searchTv = mRootView.findViewById(ResourceIds.id_search_text);
        if (searchTv != null) {
            searchTv.setOnClickListener(v -> {
                String keywordText = mPresenter.getOrCreateProductModel().keyWord;
                updateSearchKeyWord(TextUtils.isEmpty(keywordText) ? "" : keywordText);
            });
            if (!TextUtils.isEmpty(model.keyWord)) {
                searchTv.setText(model.keyWord);
            }
        }
        View clearIconView = mRootView.findViewById(ResourceIds.id_search_clear_iv);
        if (clearIconView != null) {
            clearIconView.setOnClickListener(v -> {
                updateSearchKeyWord("");
            });
        }
        View photoSearchView = mRootView.findViewById(ResourceIds.id_search_photo_ll);
        boolean isSearchImgEnabled = AppStartupManager.getInstance().isSearchImgEnabled();
        // The startup flag only controls visibility. The click listener below is attached in both
        // cases.
        if (isSearchImgEnabled) {
            photoSearchView.setVisibility(View.VISIBLE);
        } else {
            photoSearchView.setVisibility(View.GONE);
        }
        photoSearchView.setOnClickListener(v -> {
            // 图搜点击
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("origin", "搜索结果页");
            EventTracker.logActivityWithParam("active_weixiangke_photo_search_click", jsonObject);
            MainJumpController.gotoSearchCamera(requireContext());
        });
        ImageButton backBtn = mRootView.findViewById(ResourceIds.smart_search_back_btn);
        backBtn.setOnClickListener(v -> finishFragment());
        scrollSearchKeywordToEnd();
    }

    /**
     * 初始化排序和筛选的View
     */
    private void initSortView() {
        // 筛选容器
        mFilterContainer = mRootView.findViewById(ResourceIds.id_find_single_rl);
        mSortItemContainer = mRootView.findViewById(ResourceIds.id_filter_ll);
        mSortRankView = mRootView.findViewById(ResourceIds.id_sort_rank);
        updateSortRankVisibility();
        mFilterView = mRootView.findViewById(ResourceIds.id_filter_view);
        mFilterView.setSelected(false);
        // 筛选入口的点击交由 onClick 处理
        mFilterView.setOnClickListener(this);

        // 设置所有TextView子View的点击事件
        if (mSortItemContainer != null) {
            // Only direct TextView children get the click listener; other child types and nested
            // views are skipped.
            for (int index = 0; index < mSortItemContainer.getChildCount(); index++) {
                View child = mSortItemContainer.getChildAt(index);
                if (child instanceof TextView) {
                    child.setOnClickListener(this);
                }
            }
        }

        // 默认选中默认排序项
        setSortStatus(ResourceIds.id_sort_default_view, false);
    }

    private void initVarData() {
        // The ad code is set before the first list request so that the request carries it.
        mPresenter.setAdCode(mPresenter.getOrCreateProductModel().adCode);
        showLoading();
        startListRequest(false, false);
        mPresenter.requestHeadImageLabels(saveSearchKeyWord);
    }

    private void invalidateSearchEdgeIntelligence() {
        // The cancelled flag is set before the refresh is finished, and polling stops before both
        // sessions reset. Adapter cleanup runs only once an adapter exists.
        mIntentRefreshCancelled = true;
        finishIntentRefresh();
        SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
        mSearchIntentHolder.reset();
        mSearchTermSuggestSession.reset();
        hideSearchCouponFloatBar("invalidate_edge");
        if (mAdapter != null) {
            mAdapter.clearPendingDetailReturn();
            mAdapter.removeAllSearchTermSuggestCards(mSearchTermSuggestSession);
        }
    }

    private boolean isSearchGiftBypassEnabled() {
        // Read from the cross-process store; false when the key is absent.
        return KvStore.getCrossProcess().getBool("key_smart_search_gift_bypass", false);
    }

    /**
     * Static forwarders let other classes in this package reach these private handlers.
     */
    static void forwardConfirmPropFilter(ProductFilterListFragment fragment, SearchPropItem propItem, Set<PropEntity> selectedProps) {
        fragment.confirmPropFilterCp(propItem, selectedProps);
    }

    @NonNull
    private String joinPropEntityNames(@Nullable Set<PropEntity> selectedProps) {
        // A null or empty set gives "". Null entries and empty names are skipped, so {"红", null,
        // "蓝"} joins to "红,蓝".
        if (selectedProps == null || selectedProps.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (PropEntity selectedProp : selectedProps) {
            if (selectedProp != null && !TextUtils.isEmpty(selectedProp.name)) {
                names.add(selectedProp.name);
            }
        }
        return TextUtils.join(",", names);
    }

    static void forwardExposePropValue(ProductFilterListFragment fragment, SearchPropItem propItem, List<String> propValueNames) {
        fragment.exposePropValueCp(propItem, propValueNames);
    }

    static int forwardFirstOrLastVisibleItemPosition(ProductFilterListFragment fragment, boolean checkFirstVisiblePosition) {
        return fragment.getFirstOrLastVisibleItemPosition(checkFirstVisiblePosition);
    }

    /**
     * Category, tab and side selections exclude one another: picking a category clears the other
     * two. pageOffset and mIsLast reset so the list reloads from the first page. The side label
     * view is cleared only in V2 header mode.
     */
    private Unit onCategoryHeaderSelected(CategoryLabelItem item) {
        pageOffset = "0";
        clearReSearch();
        ProgressDialogHelper.showDialog(getActivity());
        this.categoryLabelItem = item;
        selectedMultiTabLabel = null;
        selectedSideLabel = null;
        if (isSearchHeaderV2) {
            searchSideLabelMountView.clearSelectedLabel();
            resetFilterBar();
        }
        mIsLast = false;
        startListRequest(false, true);
        clickHeaderImageCp(item, searchHeaderTid);
        return Unit.INSTANCE;
    }

    /**
     * A tab pick clears the category and side selections and reloads from page "0". It is tracked
     * only when the label is non-null.
     */
    private Unit onMultiTabLabelSelected(SearchMultiTabLabel label, String tid) {
        selectedMultiTabLabel = label;
        categoryLabelItem = null;
        selectedSideLabel = null;
        searchSideLabelMountView.clearSelectedLabel();
        resetFilterBar();
        pageOffset = "0";
        clearReSearch();
        ProgressDialogHelper.showDialog(getActivity());
        mIsLast = false;
        startListRequest(false, true);
        if (label != null) {
            clickMultiTabLabelCp(label, tid);
        }
        return Unit.INSTANCE;
    }

    private Unit onMultiTabGroupSelected(SearchMultiTabGroup group) {
        clickMultiTabTabCp(group);
        return Unit.INSTANCE;
    }

    private Unit onRecoWordClicked(HotWordAndSearchDiscoverResult.HotWordVO hotWordVO) {
        // Type "2" replaces the keyword and ad code and searches again. Type "1" opens typeValue
        // as an H5 page. Any other type does nothing.
        if (TextUtils.equals(hotWordVO.type, "2")) {
            FindProductModel model = mPresenter.getOrCreateProductModel();
            model.keyWord = hotWordVO.typeValue;
            model.adCode = hotWordVO.adCode;
            setKeyword(model);
        } else if (TextUtils.equals(hotWordVO.type, "1")) {
            openH5Activity(hotWordVO.typeValue, hotWordVO.adCode);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    private void onRecommendTagClicked(String tag) {
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = tag;
        // Recommended tags always search with this fixed ad code and drop the previous one.
        model.adCode = "6upyjx51";
        setKeyword(model);
    }

    private Unit onSearchTermSuggestClicked(SearchTermSuggestWordItem item, SearchTermSuggestCardData data, Integer globalPosition) {
        SearchTermSuggestCardMeta cardMeta = mSearchTermSuggestSession.cardMetaAt(globalPosition);
        // Ad code precedence: a non-empty card meta code, then a non-empty data code, then the
        // fixed default. A null cardMeta yields "" and so falls through.
        String adCode = TextUtils.isEmpty(cardMeta != null ? cardMeta.getAdCode() : "")
                ? (TextUtils.isEmpty(data.getAdCode()) ? "s0ufc90h" : data.getAdCode())
                : cardMeta.getAdCode();
        // Each tracking field comes from the stored card meta when there is one. Otherwise it is
        // derived from the card data and globalPosition, and the first-page source is recorded as
        // "detail_return".
        SearchTermSuggestTrackContext clickContext = new SearchTermSuggestTrackContext(
                mSearchIntentHolder.getSessionId(),
                mSearchTermSuggestSession.getSessionMr(),
                cardMeta != null ? cardMeta.getTid() : data.getTid(),
                mSearchIntentHolder.getKeyword(),
                mSearchIntentHolder.getQueryType(),
                cardMeta != null ? cardMeta.getLayout() : SearchTermSuggestAnalytics.layoutOf(!isOneRowOneCol),
                cardMeta != null ? cardMeta.getCardPosition() : globalPosition,
                globalPosition,
                cardMeta != null ? cardMeta.getPageIndex() : SearchTermSuggestCoordinator.pageIndexOf(globalPosition),
                cardMeta != null ? cardMeta.getFirstPageSource() : "detail_return",
                cardMeta != null ? cardMeta.getCardId() : SearchTermSuggestAnalytics.cardIdOf(data),
                adCode,
                cardMeta != null ? SearchTermSuggestAnalytics.wordsJsonOf(cardMeta.getWords()) : SearchTermSuggestAnalytics.wordsJsonOf(data),
                null,
                cardMeta != null ? cardMeta.getStrategyId() : "",
                cardMeta != null ? cardMeta.getExperimentId() : "",
                cardMeta != null ? cardMeta.getRequestId() : ""
        );
        SearchTermSuggestAnalytics.reportClick(clickContext, item);
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = item.getText();
        model.adCode = adCode;
        // Marks the new search as coming from a suggest card before it is issued.
        model.originId = "search_term_suggest";
        setKeyword(model);
        return null;
    }

    private Unit onIntentRefreshInterrupt() {
        if (mIntentRefreshGuard != null) {
            mIntentRefreshGuard.interrupt();
        }
        return Unit.INSTANCE;
    }

    private Unit onListSuggestWordClicked(Word word, SearchCardEntity card) {
        // 列表搜索词点击
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = word.getText();
        model.originId = "search_list_suggest_word";
        setKeyword(model);
        return null;
    }

    private void onLoadFailRetry(View v) {
        // A retry repeats the first-page request and reuses the last needGoTop value.
        startListRequest(false, needGoTop);
    }

    private Unit onSideLabelSelected(SearchSideLabel label, Boolean isSelect) {
        // Any open prop popup is closed before the side selection changes.
        dismissPropFilterPopup();
        selectedSideLabel = isSelect ? label : null;
        pageOffset = "0";
        clearReSearch();
        ProgressDialogHelper.showDialog(getActivity());
        mIsLast = false;
        if (isSelect) {
            // Only a selection asks to collapse the head image; deselecting cancels any pending
            // collapse.
            pendingCollapseHeadImage = true;
            clickSideLabelCp(label);
        } else {
            pendingCollapseHeadImage = false;
            unclickSideLabelCp(label);
        }
        startListRequest(false, true);
        return Unit.INSTANCE;
    }

    private Unit onPropTitleTapped(SearchPropItem item) {
        onPropTitleClicked(item);
        return Unit.INSTANCE;
    }

    private Unit onRealTimeCardEvent(
            View root,
            RealTimeCardModel card,
            Integer position,
            CardEvent event
    ) {
        // Negative positions are ignored. While a card is inserted the manager's inserting flag
        // stays true, and it is cleared 700 ms later on the root view's handler.
        if (position >= 0) {
            RealTimeCardManager.INSTANCE.setInsertCarding(true);
            addRealCardData(card, position);
            root.postDelayed(
                    () -> RealTimeCardManager.INSTANCE.setInsertCarding(false),
                    700L
            );
        }
        return null;
    }

    private void onBatchShareClicked(Context v) {
        startBatchShare();
    }

    private void onExpandAppBar() {
        app_bar_layout.setExpanded(true);
    }

    private void onScrollToTopClicked() {
        onClick(topView);
    }

    private void onDataLoadedForCards() {
        // Runs only while the fragment is active. With no adapter or no items the list stays
        // empty, and both scroll handling and detail prefetch are skipped.
        if (FragmentUtils.isActive(this, getActivity())) {
            List dataList = new ArrayList<>();
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                dataList = mAdapter.getDataList();
            }
            if (!dataList.isEmpty()) {
                RealTimeCardManager.INSTANCE.onScrollStateChanged(mProductListRv, dataList, 0, getLifecycle(), mMonitorId);
                prefetchSearchGoodsDetailOnIdle();
            }
        }
    }

    private void showPropFilterPopupIfAttached(@NonNull SearchPropItem item) {
        // The popup is shown only while attached and once the side label view exists.
        if (isAdded() && searchSideLabelMountView != null) {
            showPropFilterPopup(item);
        }
    }

    private void onSearchGiftSmartMateResult(
            @Nullable String eventId,
            @Nullable String eventBizId,
            @Nullable String resultCode,
            @Nullable Map result
    ) {
        // Callback arguments are wrapped into a TaskResult with its last field null and tagged as
        // coming from "event_callback".
        handleSearchGiftTaskResult(
                "event_callback",
                new TaskResult(eventId, eventBizId, resultCode, result, null)
        );
    }

}
