package com.jalsalia.vswxk.promotion.ui.fragment;

import app.ad.GoodsListView;
import app.gson.HandlerUtils;
import app.res2.AnimRes;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchPropValueItem;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;
import com.jalsalia.vswxk.promotion.ui.view.SearchPropFilterPopup;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Search and filter result list. It pages either by page number or by goods offset (see
 * useGoodsOffsetPaging), and it coordinates the search gift and surprise coupon tasks through the
 * SmartMate page id.
 */
public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider{
    private LoadingLayout4Home mLoadingLayout;
    private SearchFilterModel filterModel;

    private ImageView topView;
    /**
     * Page number used when useGoodsOffsetPaging is false. A load-more that fails or returns
     * nothing rolls it back by one, but never below 1.
     */
    private int page = 1;
    /**
     * Offset for the next request. In offset paging a load-more never takes it from the server; it
     * is rebuilt from the adapter's last goods item.
     */
    private String pageOffset = "0";
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private ProductListAdapter mAdapter;
    private RecyclerView mProductListRv;
    private boolean mIsLast;
    private boolean isTopViewShow;
    private boolean needGoTop;
    private final Animation mTopViewEnterAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_enter);
    private final Animation mTopViewExitAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_exit);
    private String saveSearchKeyWord = null;

    private boolean enableLoadMore = true;

    private String mContextId = "";
    private boolean isRankingMode;
    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();
    private boolean useGoodsOffsetPaging = false;

    /**
     * Each scheduled detail-return refresh captures this value as its token. A runnable whose
     * token no longer equals it does nothing when it runs.
     */
    private int mIntentRefreshScheduleGeneration;
    @Nullable
    private Runnable mPendingIntentRefreshRunnable;

    // 搜索结果页的 CpPage
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");
    // SmartMate 注册的 pageId
    private String mSmartMateRegisterPageId = null;
    private boolean mHasSentSearchResultScroll = false;
    private boolean mHasUserScrolledSearchResult = false;

    private void syncSearchHeaderAfterRestore() {
        syncSearchHeightPlaceholder();
        updateSearchHeaderScrollRange();
        syncSearchTranslationWithAppBarOffset();
    }

    private boolean mSearchGiftFloatReserved = false;
    /**
     * Incremented when the search gift float is about to show, so any generation captured before
     * that no longer equals the current value.
     */
    private int mSurpriseCouponFeedGeneration = 0;

    private SearchPropFilterPopup searchPropFilterPopup;
    private SearchSideLabelMountView searchSideLabelMountView;

    @Nullable
    private SearchPropItem expandedPropItem;

    /**
     * Runs on the handler after the blocking task. Drop the result if the fragment was detached or
     * another SmartMate page id was registered while the task ran.
     */
    private void onSearchGiftDetailReturnResult(String listPageId, TaskResult result) {
        if (!isAdded()) {
            return;
        }
        if (!listPageId.equals(mSmartMateRegisterPageId)) {
            SmartLogger.logD("wxk_search_gift detail_return ignore, page changed");
            return;
        }
        handleSearchGiftTaskResult("detail_return", result);
    }

    /**
     * runTaskSync is called with 5000 and its result is posted back. listPageId is captured up
     * front so the callback can tell whether the page changed meanwhile.
     */
    private void runSearchGiftTaskSyncAfterDetailReturn(String listPageId) {
        Map<String, Object> args = new HashMap<>();
        TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_search_gift", args, 5000, false);
        HandlerUtils.post(() -> onSearchGiftDetailReturnResult(listPageId, result));
    }

    private void onSearchGiftFirstPageResult(String listPageId, TaskResult result) {
        if (!isAdded()) {
            return;
        }
        if (!listPageId.equals(mSmartMateRegisterPageId)) {
            SmartLogger.logD("wxk_search_gift first_page ignore, page changed");
            return;
        }
        handleSearchGiftTaskResult("first_page", result);
    }

    private void runSearchGiftTaskSyncOnFirstPage(String listPageId) {
        Map<String, Object> args = new HashMap<>();
        TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_search_gift", args, 5000, false);
        HandlerUtils.post(() -> onSearchGiftFirstPageResult(listPageId, result));
    }

    /**
     * The pending reference is cleared before the token check, so it is also cleared when the run
     * is stale.
     */
    private void onIntentRefreshScheduled(int token, ProductListAdapter.PendingDetailReturn pendingReturn) {
        mPendingIntentRefreshRunnable = null;
        if (token == mIntentRefreshScheduleGeneration && canTriggerIntentRefreshOnDetailReturn()) {
            tryTriggerIntentRefreshOnDetailReturn(pendingReturn);
        }
    }

    private static void fullScrollSearchKeywordToEnd(HorizontalScrollView scrollView) {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    /**
     * Scroll now, then again on the next message loop pass, because the keyword row may not have
     * its final width yet.
     */
    private static void fullScrollSearchKeywordAndRepost(HorizontalScrollView scrollView) {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        scrollView.post(() -> fullScrollSearchKeywordToEnd(scrollView));
    }

    private void onSendHeaderImageExpose(String source) {
        sendHeaderExpose(source);
    }

    /**
     * Act only on a real visibility change, so repeated scroll callbacks don't restart the enter
     * or exit animation.
     */
    private void applyGoTopViewVisibility(boolean show) {
        if (show) {
            if (topView.getVisibility() != View.VISIBLE) {
                isTopViewShow = true;
                topView.setVisibility(View.VISIBLE);
                topView.clearAnimation();
                topView.startAnimation(mTopViewEnterAnimation);
            }
        } else {
            if (topView.getVisibility() != View.GONE) {
                isTopViewShow = false;
                topView.setVisibility(View.GONE);
                topView.clearAnimation();
                topView.startAnimation(mTopViewExitAnimation);
            }
        }
    }

    private void showPropFilterPopupResult(SearchPropItem expandedPropItem, Set result) {
        if (isAdded() && searchPropFilterPopup != null && searchSideLabelMountView != null) {
            searchPropFilterPopup.show(searchSideLabelMountView, expandedPropItem, result);
        }
    }

    private Boolean shouldProceedSurpriseCouponBoxed(int generation) {
        return shouldProceedSurpriseCoupon(generation);
    }

    /**
     * Returns Unit for use as a Kotlin callback. If the fragment is no longer active nothing is
     * requested or reported. An empty intent keyword is reported as skipped, with the reason
     * depending on whether the page keyword is empty.
     */
    private Unit resolveIntentRefreshKeyword(ProductListAdapter.PendingDetailReturn pendingReturn, String intentKeyword) {
        if (!FragmentUtils.isActive(this, getActivity())) {
            return Unit.INSTANCE;
        }
        if (!TextUtils.isEmpty(intentKeyword)) {
            startIntentRefreshRequest(intentKeyword, pendingReturn);
        } else {
            String pageKey = mSearchIntentHolder.getPageModifiedKeyword();
            reportIntentRefreshResult("skipped",
                    TextUtils.isEmpty(pageKey) ? "empty_intent" : "intent_unchanged",
                    pageKey != null ? pageKey : "",
                    pendingReturn.getGoodsOffset(),
                    -1,
                    null);
        }
        return Unit.INSTANCE;
    }

    /**
     * 搜索结果滚动 CP：用户滚动过后才发送，一次页面会话仅发送一次（{@link #mHasSentSearchResultScroll}）。
     */
    private void maybeSendSearchResultScrollCp() {
        SmartLogger.logD("search_result_scroll: enter, alreadySent=" + mHasSentSearchResultScroll
                + ", hasUserScroll=" + mHasUserScrolledSearchResult
                + ", registerPageId=" + mSmartMateRegisterPageId
                + ", cpPageId=" + mSearchResultCpPage.page_id);
        if (mHasSentSearchResultScroll) {
            SmartLogger.logD("search_result_scroll: skip, already sent");
            return;
        }
        if (!mHasUserScrolledSearchResult) {
            SmartLogger.logD("search_result_scroll: skip, no user scroll yet");
            return;
        }
        // Set before the event is built so that any later call in this page session returns early.
        mHasSentSearchResultScroll = true;
        JsonObject json = new JsonObject();
        String intentSessionId = mSearchIntentHolder.getSessionId();
        if (!TextUtils.isEmpty(intentSessionId)) {
            json.addProperty("sessionId", intentSessionId);
        }
        FindProductModel model = mPresenter.getOrCreateProductModel();
        if (!TextUtils.isEmpty(model.keyWord)) {
            json.addProperty("keyword", model.keyWord);
        }
        SmartLogger.logD("search_result_scroll: CpEvent.trig event=active_weixiangke_search_result_scroll, props=" + json);
        EventTracker.logActivityWithParam("active_weixiangke_search_result_scroll", json);
        SmartLogger.logD("search_result_scroll: trig done");
    }

    private void maybeTryFeedSurpriseAfterSearchGiftMiss(@NonNull String from, @NonNull String smartMatePageId) {
        // Only the first-page gift check may fall through to the surprise coupon feed. A miss on
        // detail return does not.
        if (!TextUtils.equals("first_page", from)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip tryFeed, first_page_only from=" + from);
            return;
        }
        tryFeedSurpriseCoupon(smartMatePageId);
    }

    /**
     * Handles the main search response. enableLoadMore is reset first so a failed load never
     * leaves paging stuck off.
     */
    private void onDataLoaded(ProductListEntityV2 responseEntity, boolean loadMore) {
        enableLoadMore = true;
        if (responseEntity == null) {
            // Roll back the page so the next load-more asks for the same page again. In offset
            // paging pageOffset was not advanced, so nothing needs undoing.
            if (!useGoodsOffsetPaging) {
                if (loadMore && page > 1) {
                    page -= 1;
                }
            }
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                displayRecoWordResultView();
            }
            return;
        }
        ProductContextProvider.INSTANCE.updateP13nExt(mContextId, responseEntity.p13nExt);
        // In offset paging a load-more ignores the server offset, because the next offset is
        // derived from the adapter after appending.
        if (!loadMore || !useGoodsOffsetPaging) {
            pageOffset = responseEntity.pageOffset;
        }
        mIsLast = TextUtils.equals(responseEntity.isLast, "1");
        if(mAdapter != null && mIsLast) {
            mAdapter.setHasMore(false);
        }

        //纠错查询结果列表显示
        if (!loadMore && TextUtils.equals(responseEntity.researchType, "2")) {
            displayCheckedWordResultView(responseEntity);
            return;
        }

        // Only the first page can fall back to the recommended-word view. An empty load-more is
        // handled in the else branch further down.
        if (!loadMore &&
                (TextUtils.equals(responseEntity.totalNumsType, "0") || NumberUtils.parseInt(responseEntity.total) <= 0)) {
            displayRecoWordResultView();
            return;
        }
        if (!CollectionUtils.isEmpty(responseEntity.products)) {
            setFilterViewVisible(true);
            List<AbsMixStreamItem> list = filterProductsForRankingMode(responseEntity.products);
            if(loadMore) {
                mAdapter.appendData(list);
                if (useGoodsOffsetPaging) {
                    // 下一页偏移取 adapter 中最后一个商品的 goodsOffset + 1
                    pageOffset = String.valueOf(getLastGoodsOffsetInAdapter() + 1);
                }
            } else {
                mAdapter.setDataList(list);
                // store search word
                if (!TextUtils.isEmpty(saveSearchKeyWord)) {
                    SearchHistoryUtils.addSearchHistory(saveSearchKeyWord);
                }
                if (!isRankingMode) {
                    showHeaderImageLabels();
                }
            }
            // Runs after the main products are in the adapter, so re-search results are appended
            // below them.
            startLoadReSearchList(responseEntity);
        } else {
            if(mAdapter != null && mAdapter.getItemCount() == 0) {
                mLoadingLayout.showEmpty();
                setFilterViewVisible(false);
            } else if(loadMore) {
                if (mIsLast) {
                    enableLoadMore = false;
                    if (mAdapter != null) {
                        mAdapter.setHideFooter(false).setHasMore(false);
                    }
                    startLoadReSearchList(responseEntity);
                } else {
                    ToastUtils.showLongToast("获取商品失败");
                }
            } else {
                enableLoadMore = false;
            }
            // An empty load-more gives back the page it consumed, in page mode only.
            if (loadMore && !useGoodsOffsetPaging && page > 1) {
                page--;
            }
        }

        // The early returns above skip this, so the scroll to top and the delayed post-load work
        // don't run for the corrected or recommended-word views.
        if (!loadMore) {
            if (needGoTop) {
                mProductListRv.postDelayed(this::scrollListToTopDeferred, 30);
            }
            if (isRankingMode) {
                mProductListRv.post(this::refreshRankingHeaderAlphaFromScroll);
            }
        }
        mProductListRv.postDelayed(this::afterDataLoadedDelay, 200);
    }

    private void onLoadMore() {
        if (!enableLoadMore) {
            return;
        }
        if (isAdded() && getView() != null) {
            startListRequest(true, false);
        }
    }

    private void onPropTitleClicked(@Nullable SearchPropItem item) {
        if (item == null || TextUtils.isEmpty(item.resolveGroupKey())) {
            return;
        }
        // 再次点击已展开的属性标题时收起弹窗
        if (expandedPropItem != null && TextUtils.equals(expandedPropItem.resolveGroupKey(), item.resolveGroupKey())
                && searchPropFilterPopup != null && searchPropFilterPopup.isShowing()) {
            dismissPropFilterPopup();
            return;
        }
        if (searchSideLabelMountView == null) {
            showPropFilterPopup(item);
        } else {
            searchSideLabelMountView.post(() -> showPropFilterPopupDeferred(item));
        }
    }

    /**
     * Re-search results are always appended after the main list, even on the first request. Unlike
     * onDataLoaded, the server pageOffset is always taken, in both paging modes.
     */
    private void onReSearchDataLoaded(ProductListEntityV2 responseEntity, boolean loadMore) {
        enableLoadMore = true;
        if (responseEntity == null) {
            if (loadMore && !useGoodsOffsetPaging && page > 1) {
                page--;
            }
            return;
        }
        pageOffset = responseEntity.pageOffset;
        mIsLast = TextUtils.equals(responseEntity.isLast, "1");
        if (mAdapter != null && mIsLast) {
            mAdapter.setHasMore(false);
        }
        if (!CollectionUtils.isEmpty(responseEntity.products)) {
            if (mAdapter != null) {
                if (!loadMore) {
                    displayRecommendTagResultView();
                }
                mAdapter.appendData(responseEntity.products);
            }
        } else {
            if (loadMore) {
                if (mIsLast) {
                    enableLoadMore = false;
                    if (mAdapter != null) {
                        mAdapter.setHideFooter(false).setHasMore(false);
                    }
                } else {
                    ToastUtils.showLongToast("获取商品失败");
                }
            } else {
                enableLoadMore = false;
            }
            if (loadMore && !useGoodsOffsetPaging && page > 1) {
                page--;
            }
        }
    }

    /**
     * Reserves the float slot and invalidates any surprise coupon feed still in flight.
     */
    private void onSearchGiftFloatWillShow() {
        mSearchGiftFloatReserved = true;
        mSurpriseCouponFeedGeneration++;
        SmartLogger.logD("wxk_surprise_coupon_list blocked: search_gift_float_will_show gen="
                + mSurpriseCouponFeedGeneration);
    }

    private void openH5Activity(String url, String cornerInfo) {
        MainJumpEntity entity = getMainJumpEntity(url, cornerInfo);
        MainJumpController.pageJump(this.getActivity(), entity);
    }

    // 搜索列表空闲预取：仅对完全可见的商品预取详情，单次最多 6 款
    private static final int SEARCH_PREFETCH_MAX_COUNT = 6;

    /**
     * Prefetches detail only for goods whose view is fully on screen, up to
     * SEARCH_PREFETCH_MAX_COUNT per call.
     */
    private void prefetchSearchGoodsDetailOnIdle() {
        if (mProductListRv == null || mAdapter == null) {
            return;
        }
        int firstVisible = getFirstOrLastVisibleItemPosition(true);
        int lastVisible = getFirstOrLastVisibleItemPosition(false);
        if (lastVisible < firstVisible) {
            return;
        }

        List<AbsMixStreamItem> dataList = mAdapter.getDataList();
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // Clamped so visible positions past the data list are never used as indexes into it.
        lastVisible = Math.min(lastVisible, dataList.size() - 1);

        Rect visibleRect = new Rect();
        List<String> targetIds = new ArrayList<>(SEARCH_PREFETCH_MAX_COUNT);
        int childCount = mProductListRv.getChildCount();
        for (int position = firstVisible; position <= lastVisible; position++) {
            // Maps an adapter position to a child index on the assumption that child 0 holds
            // firstVisible. For example, with firstVisible 5, position 7 is child 2.
            int childIndex = position - firstVisible;
            if (childIndex >= childCount) {
                break;
            }
            View child = mProductListRv.getChildAt(childIndex);
            if (child == null) {
                continue;
            }
            // Skips partly clipped items. The global visible rect must cover the child's full
            // height and width.
            if (!child.getGlobalVisibleRect(visibleRect)
                    || visibleRect.height() < child.getHeight()
                    || visibleRect.width() < child.getWidth()) {
                continue;
            }
            AbsMixStreamItem item = dataList.get(position);
            if (!(item instanceof MixStreamGoodsItem)) {
                continue;
            }
            GoodsListQueryEntity.GoodsListItemVo goodsItem = ((MixStreamGoodsItem) item).goodsItem;
            if (goodsItem == null || TextUtils.isEmpty(goodsItem.targetId)) {
                continue;
            }
            targetIds.add(goodsItem.targetId);
            if (targetIds.size() >= SEARCH_PREFETCH_MAX_COUNT) {
                break;
            }
        }

        if (!targetIds.isEmpty()) {
            WxkDataCacheManager.prefetchGoodsDetail(targetIds, "Search");
        }
    }

    /**
     * After a new property group arrives, drops selected values the group no longer offers.
     * Entries with a null or empty id are dropped as well. A key whose set becomes empty is
     * removed, so it is not sent as an empty filter.
     */
    private void prunePropSelectionsAgainstGroup(@Nullable SearchPropGroup group) {
        if (filterModel == null || group == null || CollectionUtils.isEmpty(group.propList)) {
            return;
        }
        for (SearchPropItem item : group.propList) {
            if (item == null) {
                continue;
            }
            String key = item.resolveGroupKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Set<PropEntity> set = filterModel.getPropsIds().get(key);
            if (set == null || set.isEmpty()) {
                continue;
            }
            Set<String> allowedPropIds = new HashSet<>();
            if (!CollectionUtils.isEmpty(item.propValueList)) {
                for (SearchPropValueItem vi : item.propValueList) {
                    Pair<String, PropEntity> pair = SearchFilterModel.parsePropValueItem(vi, item);
                    if (pair != null && pair.getSecond() != null && !TextUtils.isEmpty(pair.getSecond().id)) {
                        allowedPropIds.add(pair.getSecond().id);
                    }
                }
            }
            // Removes through the iterator, since the set is changed while it is being walked.
            Iterator<PropEntity> it = set.iterator();
            while (it.hasNext()) {
                PropEntity p = it.next();
                if (p == null || TextUtils.isEmpty(p.id) || !allowedPropIds.contains(p.id)) {
                    it.remove();
                }
            }
            if (set.isEmpty()) {
                filterModel.getPropsIds().remove(key);
            }
        }
    }

    private void putSearchSessionId(JsonObject json) {
        String sessionId = mSearchIntentHolder.getSessionId();
        // A missing session id is sent as an empty string, so the property is always present.
        json.addProperty("sessionId", sessionId == null ? "" : sessionId);
    }
}
