package com.jalsalia.vswxk.promotion.ui.fragment;

import resources.ResourceIds;
import app.res3.SessionUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentDetailConfig;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchGiftCouponController;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.smartmate.business.GiftCouponDistributeHelper;
import com.jalsalia.vswxk.smartmate.business.SearchGiftFunnelLogger;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener,
        GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider{

    private TextView searchTv;
    private SearchFilterModel filterModel;
    private final com.jalsalia.vswxk.promotion.search.SearchIntentSession mSearchIntentHolder = new com.jalsalia.vswxk.promotion.search.SearchIntentSession();
    private RecyclerView mProductListRv;
    private TextView mFilterView;
    private View mSearchContainer;
    private AppBarLayout app_bar_layout;
    private View searchRankingHeader;
    private boolean apiSupportFirstGoodsCatRank;
    private boolean supportFirstGoodsCatRank;
    private boolean isRankingMode;

    private boolean mIsLast;
    private String pageOffset="0";
    private final ProductListPresenter mPresenter=new ProductListPresenter(this);
    private String saveSearchKeyWord=null;
    private int mPendingRequestPageOffset = 0;
    private int mPendingSpliceMode = 1;
    private SearchGiftCouponController mSearchGiftCouponController;
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");
    private SearchSideLabelMountView searchSideLabelMountView;
    @Nullable
    private Runnable mPendingIntentRefreshRunnable;
    private int mIntentRefreshScheduleGeneration;

    private String mSmartMateRegisterPageId = null;
    private String mPendingSearchRecallSource = null;
    private boolean mHasSentSearchResultScroll = false;
    private boolean mHasUserScrolledSearchResult = false;
    private boolean mSearchCpPageEntered = false;
    private boolean mHasHandledSearchGiftHit = false;
    private boolean mSearchGiftFloatReserved = false;
    private boolean mSurpriseCouponFeedStarted = false;
    private int mSurpriseCouponFeedGeneration = 0;
    private ProductListEntityV2 mPendingSurpriseListData = null;

    private boolean isSearchHeaderV2;

    /**
     * Ranking needs both the search header v2 flag and API support. Ranking mode is exited before
     * the sort/rank visibility is refreshed so the UI never shows a ranking state that is
     * disabled.
     */
    private void refreshFirstGoodsCatRankSupport() {
        boolean enabled = isSearchHeaderV2 && apiSupportFirstGoodsCatRank;
        supportFirstGoodsCatRank = enabled;
        if (!enabled && isRankingMode) {
            exitRankingMode(false);
        }
        updateSortRankVisibility();
    }

    private void refreshRankingHeaderAlphaFromScroll() {
        if (!isRankingMode || mSearchContainer == null) {
            return;
        }
        int scrollDistance = resolveHeadScrollDistance();
        // A zero distance would make the division above yield Infinity or NaN, so the header is
        // shown fully opaque instead.
        if (scrollDistance <= 0) {
            updateRankingHeaderAlpha(1.0f);
            return;
        }
        // Alpha is the header's translation divided by the scroll distance, capped at 1. For
        // example, a translation of 30 over a distance of 60 gives 0.5.
        updateRankingHeaderAlpha(Math.min(1.0f, mSearchContainer.getTranslationY() / scrollDistance));
    }

    private void refreshUpdate(){
        mIsLast=false;
        // Paging is reset before the request so the refresh loads from the first page.
        pageOffset="0";//重新清空pageOffset
        if(Objects.nonNull(filterModel)){
            mFilterView.setSelected(shouldHighlightFilterEntry());
        }
        startListRequest(false,true);
    }

    private void registerSearchGiftSmartMate() {
        String keyword = resolveSearchGiftKeyword();
        if (isSearchGiftBypassEnabled()) {
            SmartLogger.logD("wxk_search_gift skip registerEventTask, bypass enabled");
            SearchGiftFunnelLogger.logStage("register", "skip", "bypass", "page_enter", keyword);
            return;
        }
        if (!SessionUtils.isRemembered()) {
            SearchGiftFunnelLogger.logStage("register", "skip", "not_login", "page_enter", keyword);
            return;
        }
        SmartMateManager smartMate = SmartMateManager.INSTANCE;
        if (!smartMate.isTaskAvailable("wxk_search_gift")) {
            SearchGiftFunnelLogger.logStage("register", "skip", "sdk_unavailable", "page_enter", keyword);
            return;
        }
        // Stored so later runs use the same page id the task was registered under.
        mSmartMateRegisterPageId = mSearchResultCpPage.page_id;
        SmartLogger.logD("注册端智能事件： wxk_search_gift for page ["
                + mSmartMateRegisterPageId + "]");
        // The task is registered without immediate triggering. It is run later on the first page
        // or on return from a detail page.
        boolean triggerImmediately = false;
        smartMate.registerEventTask(
                "wxk_search_gift",
                mSmartMateRegisterPageId,
                "search",
                triggerImmediately,
                null,
                mSearchIntentHolder.getSessionId(),
                this::onSearchGiftSmartMateEvent);
        SearchGiftFunnelLogger.logStage("register", "ok", "registered", "page_enter", keyword);
    }

    private void reportIntentRefreshResult(String result, String discardReason,
                                            String pageModifiedKeyword,
                                            int clickedGoodsOffset,
                                            int spliceStartIndex,
                                            String matchResult) {
        JsonObject params = new JsonObject();
        // Null values are sent as "" so every tracked field is always present.
        params.addProperty("sessionId", mSearchIntentHolder.getSessionId() == null ? "" : mSearchIntentHolder.getSessionId());
        params.addProperty("keyword", getSearchKeyWord() == null ? "" : getSearchKeyWord());
        params.addProperty("pageModifiedKeyword", pageModifiedKeyword == null ? "" : pageModifiedKeyword);
        params.addProperty("result", result);
        params.addProperty("discardReason", discardReason == null ? "" : discardReason);
        params.addProperty("clickedGoodsOffset", clickedGoodsOffset);
        params.addProperty("spliceStartIndex", spliceStartIndex);
        params.addProperty("spliceMode", mPendingSpliceMode);
        params.addProperty("requestPageOffset", mPendingRequestPageOffset);
        params.addProperty("mr", matchResult == null ? "" : matchResult);
        EventTracker.logActivityWithParam(
                "active_weixiangke_search_intent_refresh_result",
                params.toString());
    }

    private void reportSearchFilterClick(@Nullable SearchFilterModel filterModel) {
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", mPresenter.getAdCode());
        // The keyword comes from the filter model when it has one, otherwise from the saved search
        // keyword, and finally falls back to "".
        String keyword = filterModel != null && filterModel.getKeyword() != null
                ? filterModel.getKeyword()
                : saveSearchKeyWord;
        if (keyword == null) {
            keyword = "";
        }
        params.addProperty("content", keyword);
        params.addProperty("query", keyword);
        putSearchSessionId(params);

        // Without a filter model the click is still logged, but only with ad code, keyword and
        // session id.
        if (filterModel == null) {
            EventTracker.logActivityWithParam(
                    "active_weixiangke_search_fliter_click",
                    params);
            return;
        }

        String priceStart = filterModel.getPriceStart();
        String priceEnd = filterModel.getPriceEnd();
        // When neither price bound is set, both are taken from the comma-separated price sections.
        // For example, "100,200" gives 100 and 200, and "100" gives only a minimum. String.split
        // drops trailing empties, so "100," also yields only a minimum.
        if ((priceStart == null || priceStart.isEmpty())
                && (priceEnd == null || priceEnd.isEmpty())
                && filterModel.getPriceSections() != null
                && !filterModel.getPriceSections().isEmpty()) {
            String[] priceSections = filterModel.getPriceSections().split(",");
            if (priceSections.length >= 1) {
                priceStart = priceSections[0];
            }
            if (priceSections.length >= 2) {
                priceEnd = priceSections[1];
            }
        }

        params.addProperty("filter_min_price", priceStart == null ? "" : priceStart);
        params.addProperty("filter_max_price", priceEnd == null ? "" : priceEnd);

        String brandSnString = filterModel.getBrandStoresString();
        params.addProperty("filter_brand_sn", brandSnString);

        String categoryIds = filterModel.getCategoriesString();
        params.addProperty("filter_ct3_id", categoryIds);

        String filterSize = "";
        String filterColor = "";
        String filterGender = "";

        Map<String, Set<PropEntity>> propsMap = filterModel.getPropsIds();
        if (!propsMap.isEmpty()) {
            for (Map.Entry<String,Set<PropEntity>> entry : propsMap.entrySet()) {
                String groupId = entry.getKey();
                String groupName = filterModel.getPropsGroupNames().get(groupId);
                if (groupName == null) {
                    groupName = "";
                }
                StringBuilder propValueIds = new StringBuilder();
                if (entry.getValue() != null) {
                    for (PropEntity prop : entry.getValue()) {
                        // Null props or ids are skipped so the CSV never contains "null" or empty
                        // entries.
                        if (prop == null || prop.id == null) {
                            continue;
                        }
                        if (propValueIds.length() > 0) {
                            propValueIds.append(',');
                        }
                        propValueIds.append(prop.id);
                    }
                }
                String ids = propValueIds.toString();
                // Groups are bucketed by name. Size is tested before colour, and colour before
                // gender, so a name matching several lands in the first. Groups matching none are
                // not reported.
                if (groupName.contains("尺码")
                        || groupName.contains("尺寸")
                        || groupName.toLowerCase().contains("size")) {
                    filterSize = appendCsv(filterSize, ids);
                } else if (groupName.contains("颜色")
                        || groupName.equalsIgnoreCase("color")
                        || groupName.equalsIgnoreCase("colour")) {
                    filterColor = appendCsv(filterColor, ids);
                } else if (groupName.contains("性别") || groupName.equalsIgnoreCase("gender")) {
                    filterGender = appendCsv(filterGender, ids);
                }
            }
        }

        params.addProperty("filter_size", filterSize);
        params.addProperty("filter_color", filterColor);
        params.addProperty("filter_gender", filterGender);

        EventTracker.logActivityWithParam(
                "active_weixiangke_search_fliter_click",
                params);
    }

    private void requestSearchGiftOnSmartMateHit(String timg) {
        if (mSearchGiftCouponController == null) {
            SmartLogger.logD("wxk_search_gift requestAndShow skip, controller null");
            SearchGiftFunnelLogger.logStageWithImage("life_profit_api", "skip", "controller_null", "hit",
                    resolveSearchGiftKeyword(), timg);
            return;
        }
        SmartLogger.logD("wxk_search_gift requestAndShow, recallSource=" + mPendingSearchRecallSource
                + ", timg=" + timg);
        // Recall source and timg are set on the controller before requestAndShow so the request
        // carries them.
        mSearchGiftCouponController.updateSearchRecallSource(mPendingSearchRecallSource);
        mSearchGiftCouponController.updateSearchTimg(timg);
        mSearchGiftCouponController.requestAndShow(false);
    }

    private void resetAppBarScrollState() {
        if (mSearchContainer != null) {
            mSearchContainer.setTranslationY(0f);
        }
        if (app_bar_layout == null) {
            return;
        }
        // The cast requires the app bar to sit directly in a CoordinatorLayout. Any other parent
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams();
        CoordinatorLayout.Behavior<?> behavior = params.getBehavior();
        // Only AppBarLayout.Behavior exposes the offset, so other behaviors are left unchanged.
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
        }
    }

    private void resetFilterBar() {
        if (Objects.nonNull(filterModel)) {
            filterModel.reset();
            filterModel.setHeadLabel(null);
        }
        dismissPropFilterPopup();
        if (searchSideLabelMountView != null) {
            searchSideLabelMountView.setSelectedPropNames(Collections.emptyMap());
        }
        if (Objects.nonNull(mFilterView)) {
            mFilterView.setSelected(false);
        }
    }

    private void resetPropFilterCp(@Nullable SearchPropItem item, @Nullable Set<PropEntity> selectedValues) {
        if (item == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("prop_title", item.title);
        params.addProperty("content", getCpSearchContent());
        params.addProperty("subitem", joinPropEntityNames(selectedValues));
        EventTracker.logActivityWithParam(
                "active_weixiangke_search_tag_prop_value_click_reset",
                params.toString());
    }

    private void resetRankingScrollState() {
        resetAppBarScrollState();
    }

    private void resetSearchNoshareSession() {
        unregisterSearchGiftSmartMate();
        mHasSentSearchResultScroll = false;
        mHasUserScrolledSearchResult = false;
        mSearchCpPageEntered = false;
        mHasHandledSearchGiftHit = false;
        mSearchGiftFloatReserved = false;
        mSurpriseCouponFeedStarted = false;
        // Bumping the generation lets surprise-coupon work started before the reset be told apart
        // from work started after it.
        mSurpriseCouponFeedGeneration++;
        mPendingSurpriseListData = null;
        // The float bar is hidden here only when the fragment is detached or has no view.
        if (!isAdded() || getView() == null) {
            hideSearchCouponFloatBar("reset_noshare_destroy");
        }
    }

    private int resolveHeadScrollDistance() {
        if (mRootView == null) {
            return 0;
        }
        if (isRankingMode && searchRankingHeader != null && searchRankingHeader.getVisibility() == View.VISIBLE) {
            int rankingOnlyHeight = searchRankingHeader.getHeight();
            int mainBarHeight = mSearchContainer != null ? mSearchContainer.getHeight() : 0;
            // In ranking mode only the part of the ranking header taller than the main bar
            // scrolls. For example, 200 - 120 = 80. The result is floored at 0 when the bar is the
            // taller one.
            return Math.max(0, rankingOnlyHeight - mainBarHeight);
        }
        View headLabel = mRootView.findViewById(ResourceIds.head_scroll_area);
        return headLabel != null ? headLabel.getHeight() : 0;
    }

    /**
     * A negative result means no goods offset is known at the splice index. The request then
     * starts just after the clicked goods.
     */
    private int resolveIntentRefreshPageOffset(int spliceStartIndex, int clickedGoodsOffset) {
        int offset = getGoodsOffsetAtAdapterIndex(spliceStartIndex);
        if (offset >= 0) {
            return offset;
        }
        return clickedGoodsOffset + 1;
    }

    /**
     * Splice mode 2 splices below the items currently attached. Any other mode splices after
     * whichever is later, the clicked item or the last visible best seller. For example, clicked 4
     * and best seller 7 give 8; a best-seller index of -1 gives clicked + 1.
     */
    private int resolveIntentRefreshSpliceStart(int clickedGoodsOffset) {
        if (SearchIntentDetailConfig.getSpliceMode() == 2) {
            return resolveSpliceFromFirstInvisibleBelow(clickedGoodsOffset);
        }
        int lastBestOffset = getMaxVisibleBastSellerIndex();
        return Math.max(clickedGoodsOffset + 1, lastBestOffset + 1);
    }

    private String resolveSearchGiftKeyword() {
        FindProductModel model = mPresenter.getOrCreateProductModel();
        return TextUtils.isEmpty(model.keyWord) ? "" : model.keyWord;
    }

    private String resolveSearchGiftSmartScene(TaskResult result) {
        String scene = "";
        if (result != null && result.getData() != null) {
            Object sceneObj = result.getData().get("scene");
            if (sceneObj != null) {
                scene = String.valueOf(sceneObj);
            }
        }
        return scene;
    }

    private String resolveSearchGiftTaskReason(TaskResult result) {
        if (result == null) {
            return "result_null";
        }
        if (result.getData() != null) {
            Object reasonObj = result.getData().get("reason");
            if (reasonObj != null) {
                String reason = String.valueOf(reasonObj);
                // String.valueOf can turn a value into the text "null", so that text is treated as
                // no reason. The fallback is "task_error" for a failed task, otherwise "miss".
                if (!TextUtils.isEmpty(reason) && !"null".equalsIgnoreCase(reason)) {
                    return reason;
                }
            }
        }
        if (!result.isSuccess()) {
            return "task_error";
        }
        return "miss";
    }

    private String resolveSearchGiftTimg(TaskResult result) {
        if (result == null || result.getData() == null) {
            return "";
        }
        Object sceneObj = result.getData().get("scene");
        String smartScene = sceneObj != null ? String.valueOf(sceneObj) : "";
        return GiftCouponDistributeHelper.mapSmartMateSceneToTimg(smartScene);
    }

    private int resolveSortViewId(int orderType) {
        // Each pair of order types shares one sort view, presumably its two directions. Unknown
        // types fall back to the default view.
        switch (orderType) {
            case 1:
            case 2:
                return ResourceIds.sort_order_1_2;
            case 5:
            case 6:
                return ResourceIds.sort_order_5_6;
            case 7:
            case 8:
                return ResourceIds.sort_order_7_8;
            default:
                return ResourceIds.sort_default;
        }
    }

    // Splices after the last attached item below the clicked one, or right after the clicked one.
    private int resolveSpliceFromFirstInvisibleBelow(int clickedGoodsOffset) {
        if (mProductListRv == null) {
            return clickedGoodsOffset + 1;
        }
        int maxBelowIndex = -1;
        for (int i = 0; i < mProductListRv.getChildCount(); i++) {
            View child = mProductListRv.getChildAt(i);
            int adapterPosition = mProductListRv.getChildAdapterPosition(child);
            // Unbound children and anything at or above the clicked item are ignored. All children
            // are scanned and the maximum kept, so layout order does not matter.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition <= clickedGoodsOffset) {
                continue;
            }
            if (adapterPosition > maxBelowIndex) {
                maxBelowIndex = adapterPosition;
            }
        }
        // maxBelowIndex stays -1 when no attached item lies below the clicked one, so this branch
        // runs only when one was found.
        if (maxBelowIndex >= clickedGoodsOffset + 1) {
            return maxBelowIndex + 1;
        }
        return clickedGoodsOffset + 1;
    }

    private void restoreNormalHeaderScrollState() {
        resetAppBarScrollState();
        syncSearchHeightPlaceholder();
        updateSearchHeaderScrollRange();
        if (mSearchContainer == null) {
            return;
        }
        // Posted so the callback runs after the placeholder and scroll-range changes above have
        // been laid out.
        mSearchContainer.post(this::onNormalHeaderScrollStateRestored);
    }

    private void runSearchGiftTaskAfterDetailReturn() {
        String keyword = resolveSearchGiftKeyword();
        if (isSearchGiftBypassEnabled()) {
            SmartLogger.logD("wxk_search_gift detail_return skip, bypass enabled");
            SearchGiftFunnelLogger.logStage("smart_task", "skip", "bypass", "detail_return", keyword);
            return;
        }
        if (!SessionUtils.isRemembered()) {
            SearchGiftFunnelLogger.logStage("smart_task", "skip", "not_login", "detail_return", keyword);
            return;
        }
        // A non-empty register page id is the only marker that registerSearchGiftSmartMate got
        // past all its checks.
        if (TextUtils.isEmpty(mSmartMateRegisterPageId)) {
            SmartLogger.logD("wxk_search_gift detail_return skip, not registered");
            SearchGiftFunnelLogger.logStage("smart_task", "skip", "not_registered", "detail_return", keyword);
            return;
        }
        if (mHasHandledSearchGiftHit) {
            SmartLogger.logD("wxk_search_gift detail_return skip, already handled");
            SearchGiftFunnelLogger.logStage("smart_task", "skip", "already_handled", "detail_return", keyword);
            return;
        }
        // Copied for the same reason as the first-page run: the thread must keep the id current at
        // this point.
        String pageId = mSmartMateRegisterPageId;
        SmartLogger.logD("wxk_search_gift detail_return -> runTaskSync pageId=" + pageId);
        new Thread(() -> runSearchGiftTaskAfterDetailReturnSync(pageId),
                "wxk_search_gift_detail_return").start();
    }

    /**
     * A bypass returns without feeding the surprise coupon. Every other early exit except "already
     * handled" feeds it, tagged with its reason.
     */
    private void runSearchGiftTaskOnFirstPage() {
        resolveSearchGiftKeyword();
        if (isSearchGiftBypassEnabled()) {
            return;
        }
        if (!SessionUtils.isRemembered()) {
            tryFeedSurpriseCoupon("first_page_not_login");
            return;
        }
        if (!SmartMateManager.INSTANCE.isTaskAvailable("wxk_search_gift")) {
            tryFeedSurpriseCoupon("first_page_gift_task_unavailable");
            return;
        }
        if (TextUtils.isEmpty(mSmartMateRegisterPageId)) {
            tryFeedSurpriseCoupon("first_page_gift_not_registered");
            return;
        }
        if (mHasHandledSearchGiftHit) {
            SmartLogger.logD("wxk_search_gift first_page skip, already handled");
            return;
        }
        // The page id is copied before the thread starts, so the background task keeps the id
        // registered at this moment even if the field changes later.
        String pageId = mSmartMateRegisterPageId;
        SmartLogger.logD("wxk_search_gift first_page -> runTaskSync pageId=" + pageId);
        new Thread(() -> runSearchGiftTaskOnFirstPageSync(pageId),
                "wxk_search_gift_first_page").start();
    }

    private void scheduleIntentRefreshOnDetailReturn(ProductListAdapter.PendingDetailReturn pendingReturn) {
        // At most one delayed refresh is pending. A new detail return replaces any earlier one
        // before it runs.
        cancelPendingIntentRefreshTrigger();
        View root = getView();
        if (root == null || pendingReturn == null) {
            return;
        }
        // The generation current at scheduling time is passed along so the delayed run can be
        // compared against the counter when it fires.
        final int generation = mIntentRefreshScheduleGeneration;
        mPendingIntentRefreshRunnable = () -> runScheduledIntentRefresh(generation, pendingReturn);
        // The refresh runs 300 ms after the detail return. Nothing is posted when the view is gone
        // or there is no pending return.
        root.postDelayed(mPendingIntentRefreshRunnable, 300L);
    }

    private void scrollSearchKeywordToEnd() {
        if (mRootView == null || searchTv == null || TextUtils.isEmpty(searchTv.getText())) {
            return;
        }
        HorizontalScrollView keywordScrollView = mRootView.findViewById(ResourceIds.search_keyword_scroll);
        if (keywordScrollView == null) {
            return;
        }
        // Posted so the scroll happens after layout has measured the keyword text width.
        keywordScrollView.post(() -> {
            scrollKeywordViewToEnd(keywordScrollView);
        });
    }

}
