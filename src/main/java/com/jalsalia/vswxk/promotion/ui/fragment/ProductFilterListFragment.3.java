package com.jalsalia.vswxk.promotion.ui.fragment;

import resources.ViewIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.Nullable;

import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.ProductListRecommendTag;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabGroup;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentRefreshGuard;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.view.SearchPropFilterPopup;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import com.jalsalia.vswxk.smartmate.business.SearchGiftFunnelLogger;
import com.jalsalia.vswxk.smartmate.business.SearchGiftPromoterHelper;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener,
        GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {

    private AppBarLayout app_bar_layout;
    @Nullable
    private SearchPropItem expandedPropItem;
    /** 排序模式标志 */
    private boolean isRankingMode;
    @Nullable
    private SearchPropGroup latestPropGroup;
    private ProductListAdapter mAdapter;
    private View mBatchShareTV;
    private String mEntranceInfo;
    private SearchIntentRefreshGuard mIntentRefreshGuard;
    private String mPendingIntentRefreshKeyword;
    private String mReSearchKeyword;
    private List<String> mRecommendWordList;
    private View mSortRankView;
    /** 是否待收起头部图片 */
    private boolean pendingCollapseHeadImage;
    private boolean rankingSortTabExposeReported;
    /** 排序模式下的三级分类 id */
    private String rankingThirdClassCat3rdId;
    private SearchPropFilterPopup searchPropFilterPopup;
    private SearchSideLabelMountView searchSideLabelMountView;
    private SearchMultiTabLabel selectedMultiTabLabel;
    private SearchSideLabel selectedSideLabel;
    private boolean supportFirstGoodsCatRank;

    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();

    private int page = 1;

    private ProductSelectModel selectModel = new ProductSelectModel();

    /** 进入排序模式前的普通排序视图 id，退出时恢复 */
    private int lastNormalSortViewId = ViewIds.sort_by_recommend_TextView;

    private boolean isLoadMore = false;
    /**
     * The paging offset is kept as a string. "0" is the first page.
     */
    private String pageOffset = "0";// 分页所需栏位

    private final ProductListPresenter mPresenter = new ProductListPresenter(this);

    private boolean isOneRowOneCol = true;
    private String saveSearchKeyWord = null;

    private boolean enableLoadMore = true;
    private List<SearchSideLabel> latestSideLabels = Collections.emptyList();
    private List<SearchMultiTabGroup> latestMultiTabGroups = Collections.emptyList();
    /** 商品分页是否使用偏移量 */
    private boolean useGoodsOffsetPaging = false;

    private boolean mIntentRefreshInFlight = false;
    /**
     * -1 means no splice is pending.
     */
    private int mPendingIntentSpliceStart = -1;
    private int mPendingRequestPageOffset = 0;
    private int mPendingSpliceMode = 1;
    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");

    private String mSmartMateRegisterPageId = null;
    private boolean mHasUserScrolledSearchResult = false;
    private boolean mSearchCpPageEntered = false;

    /**
     * 统计列表中商品最多的二级分类 id
     */
    @Nullable
    private String computeTop1Cat2ndId(@Nullable List<AbsMixStreamItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        Map<String, Integer> counts = new HashMap<>();
        for (AbsMixStreamItem item : items) {
            if (item instanceof MixStreamGoodsItem) {
                String cat2ndId = ((MixStreamGoodsItem) item).goodsItem.cat2ndId;
                if (!TextUtils.isEmpty(cat2ndId)) {
                    Integer count = counts.get(cat2ndId);
                    counts.put(cat2ndId, count == null ? 1 : count + 1);
                }
            }
        }
        if (counts.isEmpty()) {
            return null;
        }
        String topCat2ndId = null;
        int maxCount = 0;
        // HashMap iteration order is unspecified and only a strictly greater count replaces the
        // leader, so a tie returns any one of the tied ids. For example, counts {A:3, B:3, C:1}
        // may give A or B.
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                topCat2ndId = entry.getKey();
            }
        }
        return topCat2ndId;
    }

    private void confirmPropFilterCp(@Nullable SearchPropItem propItem, @Nullable Set<PropEntity> entities) {
        // Without a prop item there is no title to report, so nothing is sent.
        if (propItem == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("prop_title", propItem.title);
        params.addProperty("content", getCpSearchContent());
        params.addProperty("subitem", joinPropEntityNames(entities));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_prop_value_click_confirm", params.toString());
    }

    /**
     * 判断头部信息中是否仍包含当前选中的多维标签，命中时同步为新的标签对象
     */
    private boolean containsMultiTabLabel(GoodsListHeadInfo headInfo, SearchMultiTabLabel label) {
        // If nothing is selected, the check counts as "still contained", so the caller keeps its
        // current state.
        if (label == null) {
            return true;
        }
        if (CollectionUtils.isEmpty(headInfo.multiTabGroups)) {
            return false;
        }
        for (SearchMultiTabGroup group : headInfo.multiTabGroups) {
            if (group != null && !CollectionUtils.isEmpty(group.labels)) {
                for (SearchMultiTabLabel candidate : group.labels) {
                    // Labels are matched by cateHeadLabelId only. TextUtils.equals treats two null
                    // ids as equal.
                    if (candidate != null && TextUtils.equals(candidate.cateHeadLabelId, label.cateHeadLabelId)) {
                        // This has a side effect. On a match, the selected label is swapped for
                        // the object from the new head info, so later reads see the refreshed
                        // label rather than the stale one.
                        selectedMultiTabLabel = candidate;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void cpPage() {
        CpPage.setOrigin(mSearchResultCpPage, 1, new Object[0]);
        JsonObject pageProperty = new JsonObject();
        FindProductModel model = mPresenter.getOrCreateProductModel();
        pageProperty.addProperty("ad_code", model.adCode);
        pageProperty.addProperty("keyword", model.keyWord);
        pageProperty.addProperty("entrance_info", mEntranceInfo);
        String tempSessionId = mSearchIntentHolder.getSessionId();
        // sessionId is added only when a search intent session exists.
        if (!TextUtils.isEmpty(tempSessionId)) {
            pageProperty.addProperty("sessionId", tempSessionId);
        }
        CpPage.property(mSearchResultCpPage, pageProperty.toString());

        // 只在首次 enter，之后仅同步 property
        if (!mSearchCpPageEntered) {
            CpPage.enter(mSearchResultCpPage);
            mSearchCpPageEntered = true;
            ensureSearchGiftSmartMateRegistered();
            SearchGiftPromoterHelper.fetchAndReport(this);
            SmartLogger.logD("search_cpPage: enter, pageId=" + mSearchResultCpPage.page_id);
        } else {
            // 已 enter 过：把 LogConfig 中的 pageId 恢复为本页
            if (!TextUtils.isEmpty(mSearchResultCpPage.page_id)) {
                com.synerel.sdk.logger.LogConfig.getInstance().pageId = mSearchResultCpPage.page_id;
            }
            if (!TextUtils.isEmpty(mSearchResultCpPage.page)) {
                com.synerel.sdk.logger.LogConfig.getInstance().referPageId = mSearchResultCpPage.page;
            }
            SmartLogger.logD("search_cpPage: skip enter on resume, restore pageId=" + mSearchResultCpPage.page_id);
        }
    }

    /**
     * CP 埋点用搜索词——优先取已保存的搜索词，否则取请求模型中的关键词
     */
    private String currentSearchQueryForCp() {
        // A non-empty saved keyword takes priority over the keyword in the request model.
        if (saveSearchKeyWord != null && !saveSearchKeyWord.isEmpty()) {
            return saveSearchKeyWord;
        }
        mPresenter.getOrCreateProductModel();
        return (String) ValueDefaults.orDefault(mPresenter.getOrCreateProductModel().keyWord, "");
    }

    private void dismissPropFilterPopup() {
        // The expanded item and the mount view's expanded type are cleared even when the popup is
        // not showing, so the two stay in sync.
        expandedPropItem = null;
        if (searchSideLabelMountView != null) {
            searchSideLabelMountView.setExpandedPropType(null);
        }
        if (searchPropFilterPopup != null && searchPropFilterPopup.isShowing()) {
            searchPropFilterPopup.dismiss();
        }
    }

    private void dispatchDetailReturnOnResume() {
        if (mAdapter == null || isRankingMode) {
            return;
        }
        // The pending return is consumed here, so it is handled at most once. In ranking mode the
        // method returns before this point, so the pending entry is left in the adapter.
        ProductListAdapter.PendingDetailReturn pending = mAdapter.consumePendingDetailReturn();
        if (pending == null) {
            return;
        }
        // The intent refresh is scheduled before the suggest trigger and the gift task run.
        scheduleIntentRefreshOnDetailReturn(pending);
        int adapterIndex = pending.getGoodsAdapterIndex();
        SearchTermSuggestCoordinator.tryTriggerOnDetailReturn(
                this,
                mSearchTermSuggestSession,
                mSearchIntentHolder.getSessionId(),
                mSearchIntentHolder.getKeyword(),
                mSearchIntentHolder.getQueryType(),
                mSearchIntentHolder.getStwResult(),
                mAdapter,
                !isOneRowOneCol,
                adapterIndex,
                mAdapter.getGoodsIdAt(adapterIndex),
                mSearchIntentHolder.getMainProducts());
        runSearchGiftTaskAfterDetailReturn();
    }

    private void displayCheckedWordResultView(ProductListEntityV2 model) {
        enableLoadMore = true;
        setFilterBarEnable(true);
        setFilterViewVisible(true);
        if (mAdapter != null) {
            // This replaces the whole list: the checked word goes in as a type 5 header row,
            // followed by the products.
            mAdapter.clean()
                    .setHideFooter(true)
                    .addOtherTypeData(model.checkedWord, 5)
                    .setDataList(model.products, false);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void displayRecoWordResultView() {
        // Load-more is turned off because this view shows recommend words, not a paged goods list.
        enableLoadMore = false;
        //隐藏掉分享按钮
        mBatchShareTV.setVisibility(View.GONE);
        // Clearing the scroll flags keeps the app bar from collapsing over the recommend-word
        // view.
        com.jalsalia.vswxk.promotion.ui.utils.AppBarScrollFlagsKt.clearChildrenScrollFlags(app_bar_layout);
        // The filter bar stays visible only when some filter is still active.
        setFilterViewVisible(hasActiveFilterConditions());
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnSearchHotWordItemClick(this::handleRecoWordItemClick);
        showGoTopView(false);
        mAdapter.clean().setHideFooter(true);
        mAdapter.addOtherTypeData(null, 6)
                .addOtherTypeData(null, 7).notifyDataSetChanged();

        // Recommend words are requested only after the two placeholder rows (types 6 and 7) are in
        // place. A null adapter returns before the request.
        mPresenter.requestRecWords();
    }

    private void displayRecommendTagResultView() {
        if (mAdapter != null) {
            ProductListRecommendTag tagView = new ProductListRecommendTag();
            tagView.recommendWord = mReSearchKeyword;
            tagView.recommendWordList = mRecommendWordList;
            mAdapter.setOnSearchRecommendTagsListener(this::handleRecommendTagClick);
            // The tag row is appended to the existing data without clearing it first.
            mAdapter.addOtherTypeData(tagView, 8);
        }
    }

    private void ensureSearchGiftSmartMateRegistered() {
        // Registration happens once. A non-empty page id means it already took place.
        if (!TextUtils.isEmpty(mSmartMateRegisterPageId)) {
            return;
        }
        registerSearchGiftSmartMate();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void enterRankingMode() {
        // Entering twice, or entering when the first goods category has no rank support, does
        // nothing.
        if (isRankingMode || !supportFirstGoodsCatRank) {
            return;
        }
        // The current sort view is captured before any state changes, so exitRankingMode can
        // restore it.
        lastNormalSortViewId = resolveSortViewId(selectModel.sort);
        selectedSideLabel = null;
        latestSideLabels = Collections.emptyList();
        latestPropGroup = null;
        dismissPropFilterPopup();
        bindSideLabels(Collections.emptyList());
        invalidateSearchEdgeIntelligence();
        SearchGiftFunnelLogger.logStage("smart_task", "skip", "ranking_mode", "ranking_enter",
                resolveSearchGiftKeyword());
        // The flag is set only after side labels and prop filters are cleared. Paging then
        // restarts from page 1 with offset "0" before the ranking request.
        isRankingMode = true;
        if (mAdapter != null) {
            mAdapter.setRankingMode(true);
        }
        page = 1;
        pageOffset = "0";
        useGoodsOffsetPaging = false;
        applyRankingModeUi(true);
        setSortStatus(ViewIds.sort_by_rank_TextView, false);
        showLoading();
        startRankingListRequest(false, true);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void exitRankingMode(boolean triggerReload) {
        if (!isRankingMode) return;
        isRankingMode = false;
        invalidateSearchEdgeIntelligence();
        if (mAdapter != null) {
            mAdapter.setRankingMode(false);
        }
        applyRankingModeUi(false);
        // With triggerReload false, only the mode and UI are switched back. The list and sort
        // status are left as they are for the caller to handle.
        if (triggerReload) {
            setSortStatus(lastNormalSortViewId, isSortViewUp(selectModel.sort));
            showLoading();
            startListRequest(false, true);
        }
    }

    private void exposeMultiTabPicwordsCp() {
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_picwords_expose", params.toString());
    }

    private void exposePropGroupCp(List<SearchPropItem> propItems) {
        List<String> titles = collectPropTitles(propItems);
        // No event is sent when no prop item has a title.
        if (titles.isEmpty()) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        params.addProperty("prop_title", TextUtils.join(",", titles));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_prop_expose", params.toString());
    }

    private void exposePropValueCp(@Nullable SearchPropItem propItem, @Nullable List<String> values) {
        if (propItem == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("prop_title", propItem.title);
        params.addProperty("content", getCpSearchContent());
        // Null values are reported as an empty subitem string.
        params.addProperty("subitem", TextUtils.join(",", values == null ? Collections.emptyList() : values));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_prop_value_expose", params.toString());
    }

    private void exposeRankingSortTabCp() {
        if (rankingSortTabExposeReported) {
            return;
        }
        if (mSortRankView == null || mSortRankView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The flag is set only once the tab is visible, so a call made while it is hidden can
        // still report later. Once set, later calls do nothing.
        rankingSortTabExposeReported = true;
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        // A missing third-class id is reported as "".
        String thirdClassName = rankingThirdClassCat3rdId != null ? rankingThirdClassCat3rdId : "";
        params.addProperty("third_class", thirdClassName);
        EventTracker.logActivityWithParam("active_weixiangke_search_sort_saleslist", params.toString());
    }

    private void exposeSearchTagCp(@Nullable List<SearchSideLabel> sideLabels, @Nullable List<SearchPropItem> propItems) {
        List<String> tabNames = new ArrayList<>();
        // Multi-tab names come from the latest head info field, not from the arguments. The event
        // is sent even when all three lists are empty.
        if (!CollectionUtils.isEmpty(latestMultiTabGroups)) {
            for (SearchMultiTabGroup group : latestMultiTabGroups) {
                if (group != null && !TextUtils.isEmpty(group.tabName)) {
                    tabNames.add(group.tabName);
                }
            }
        }
        List<String> sideLabelNames = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sideLabels)) {
            for (SearchSideLabel label : sideLabels) {
                if (label != null && !TextUtils.isEmpty(label.name)) {
                    sideLabelNames.add(label.name);
                }
            }
        }
        List<String> propTitles = collectPropTitles(propItems);
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        params.addProperty("tab_name", TextUtils.join(",", tabNames));
        params.addProperty("side_labels", TextUtils.join(",", sideLabelNames));
        params.addProperty("prop_title", TextUtils.join(",", propTitles));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_expose", params.toString());
    }

    private void exposeSideLabelsCp(List<SearchSideLabel> sideLabels) {
        // An empty or null label list sends no event. Labels without a name are left out of the
        // joined string.
        if (CollectionUtils.isEmpty(sideLabels)) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (SearchSideLabel label : sideLabels) {
            if (label != null && !TextUtils.isEmpty(label.name)) {
                names.add(label.name);
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        params.addProperty("side_labels", TextUtils.join(",", names));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_quickselect_expose", params.toString());
    }

    @Nullable
    private String extractFirstGoodsCat3rdId(@Nullable List<AbsMixStreamItem> items) {
        if (CollectionUtils.isEmpty(items)) return null;
        for (AbsMixStreamItem item : items) {
            if (item instanceof MixStreamGoodsItem) {
                GoodsListQueryEntity.GoodsListItemVo goodsItem = ((MixStreamGoodsItem) item).goodsItem;
                if (goodsItem != null && !TextUtils.isEmpty(goodsItem.targetId)) {
                    // This returns "" rather than null when the first goods item has no cat3rdId.
                    // Null is kept to mean "no goods with a targetId at all". Items without a
                    // targetId are skipped.
                    return TextUtils.isEmpty(goodsItem.cat3rdId) ? "" : goodsItem.cat3rdId;
                }
            }
        }
        return null;
    }

    @Nullable
    private String extractFirstGoodsId(@Nullable List<AbsMixStreamItem> items) {
        if (CollectionUtils.isEmpty(items)) return null;
        for (AbsMixStreamItem item : items) {
            if (item instanceof MixStreamGoodsItem) {
                MixStreamGoodsItem store = (MixStreamGoodsItem) item;
                if (store.goodsItem != null && !TextUtils.isEmpty(store.goodsItem.targetId)) {
                    return store.goodsItem.targetId;
                }
            }
        }
        return null;
    }

    /**
     * Empty or null input, and any input outside ranking mode, returns the same list instance. In
     * ranking mode a new list holds only MixStreamGoodsItem entries, so every other mixed-stream
     * type is dropped.
     */
    private List<AbsMixStreamItem> filterProductsForRankingMode(List<AbsMixStreamItem> products) {
        if (CollectionUtils.isEmpty(products)) {
            return products;
        }

        if (!isRankingMode) {
            return products;
        }

        List<AbsMixStreamItem> filtered = new ArrayList<>();
        for (AbsMixStreamItem item : products) {
            if (item instanceof MixStreamRealTimeBlockbusterBySearchItem) {
                continue;
            }

            if (item instanceof MixStreamGoodsItem) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    private void finishFragment() {
        Activity activity = fragmentActivity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * These values match the field initializers: -1 means no pending splice start, and mode 1 is
     * the default splice mode.
     */
    private void finishIntentRefresh() {
        mIntentRefreshInFlight = false;
        mPendingIntentRefreshKeyword = null;
        mPendingIntentSpliceStart = -1;
        mPendingRequestPageOffset = 0;
        mPendingSpliceMode = 1;
        if (mIntentRefreshGuard != null) {
            mIntentRefreshGuard.reset();
        }
    }

    /**
     * This never returns null. A missing keyword becomes "".
     */
    private String getCpSearchContent() {
        String content = getSearchKeyWord();
        return content == null ? "" : content;
    }
}
