package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.R;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.request.FirstGoodsCatRankParam;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentDetailConfig;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.activity.SearchShowListActivity;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchGiftCouponController;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.smartmate.business.SearchCouponSmartMateHelper;
import com.jalsalia.vswxk.smartmate.business.SearchGiftFunnelLogger;
import com.jalsalia.vswxk.smartmate.business.SearchSurpriseCouponMissTracker;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import app.res3.SessionUtils;
import java.util.ArrayList;
import java.util.List;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {

    private AppBarLayout app_bar_layout;

    private ProductListAdapter mAdapter;

    /**
     * Page numbers start at 1; a fresh load resets page to 1 and pageOffset to "0".
     */
    private int page = 1;

    private boolean mIsLast;

    private ProductListSearchParam requestParam = new ProductListSearchParam();

    private String pageOffset = "0";

    private String mReSearchKeyword;

    /**
     * 客户端判断是否支持通过商品id反查第一二级品类榜单
     */
    private boolean supportFirstGoodsCatRank;

    /**
     * 服务端判断是否支持通过商品id反查第一二级品类榜单
     */
    private boolean apiSupportFirstGoodsCatRank;

    /** 当前页排行榜对应的 goods_id */
    private String rankingFirstGoodsId;

    /** 当前页排行榜对应的三级分类 id */
    private String rankingThirdClassCat3rdId;

    /** 当前页是否处于排行榜模式 */
    private boolean isRankingMode;

    private final FirstGoodsCatRankParam rankingRequestParam = new FirstGoodsCatRankParam();

    private final ProductListPresenter mPresenter = new ProductListPresenter(this);

    private boolean isLoading = false;

    private boolean enableLoadMore = true;

    private boolean needGoTop;

    /**
     * 空结果时推荐词
     */
    private List<String> mRecommendWordList;

    private boolean mIsReSearch;

    private String mMonitorId = "";
    private String mContextId = "";

    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();

    /** 当前周期应使用的拼接模式，退出详情页刷新时按配置更新 */
    private int mPendingSpliceMode = 1;

    private View searchFilterContainer;

    private View mSearchContainer;

    private View searchContainerBg;

    private boolean isSearchHeaderV2;

    private View searchHeaderScrollGroup;

    private View mSortRankView;

    private SearchGiftCouponController mSearchGiftCouponController;

    /** 已注册 SmartMate 任务的页面 ID */
    @Nullable
    private String mSmartMateRegisterPageId = null;

    @Nullable
    private String mPendingSearchRecallSource = null;

    /** 是否已处理搜索有礼命中，避免重复触发 */
    private boolean mHasHandledSearchGiftHit = false;

    /** 搜索有礼悬浮按钮是否占位，占位时跳过惊喜券投喂 */
    private boolean mSearchGiftFloatReserved = false;

    /** 惊喜券投喂已启动标记（防止重复投喂） */
    private boolean mSurpriseCouponFeedStarted = false;

    /** 惊喜券投喂轮次 */
    private int mSurpriseCouponFeedGeneration = 0;

    /** 待投喂的首页列表数据 */
    @Nullable
    private ProductListEntityV2 mPendingSurpriseListData = null;

    private void startLoadReSearchList(ProductListEntityV2 result) {
        // The keyword and word list are taken only the first time, so later pages never replace
        // them.
        if (TextUtils.isEmpty(mReSearchKeyword)) {
            mReSearchKeyword = result.recommendWord;
            mPresenter.setKeyword(mReSearchKeyword);
        }
        if (CollectionUtils.isEmpty(mRecommendWordList)) {
            mRecommendWordList = result.recommendWordList;
        }
        // Re-search only starts once the current list is exhausted, and only for totalNumsType "2"
        // with a usable keyword.
        if (!this.mIsLast) {
            return;
        }
        if (!TextUtils.equals(result.totalNumsType, "2") || TextUtils.isEmpty(mReSearchKeyword)) {
            return;
        }
        enableLoadMore = false;
        setFilterBarEnable(true);
        setFilterViewVisible(true);
        if (null != requestParam) {
            pageOffset = "0";
            mIsLast = false;
            // Marks this cycle as a re-search, which blocks intent refresh on detail return.
            mIsReSearch = true;
            if (null != this.mAdapter) {
                this.mAdapter.setHasMore(true);
            }
            // A fresh, non-append request starting again from offset "0".
            startListRequest(false, false);
        }
    }

    private void startRankingListRequest(boolean append, boolean needGoTop) {
        if (!isAdded() || getView() == null) {
            return;
        }
        // With no goods id there is nothing to rank, so the page leaves ranking mode instead of
        // requesting.
        if (TextUtils.isEmpty(rankingFirstGoodsId)) {
            ToastUtils.showLongToast("暂无榜单数据");
            if (isRankingMode) {
                exitRankingMode(true);
            }
            return;
        }
        // Only a fresh load clears the real-time card and context data; appended pages keep them.
        if (!append) {
            RealTimeCardManager.INSTANCE.resetData(mMonitorId);
            ProductContextProvider.INSTANCE.resetData(mContextId);
        }
        this.needGoTop = needGoTop;
        mAdapter.setHideFooter(false);
        // Once the last page is reached, load-more only hides the footer's "more" state and sends
        // no request.
        if (append && mIsLast) {
            showContent();
            mAdapter.setHasMore(false);
            return;
        }
        // The in-flight check sits before the page change, so a dropped call never advances page.
        if (isLoading) {
            return;
        }
        if (append) {
            page++;
        } else {
            page = 1;
            pageOffset = "0";
        }
        rankingRequestParam.pageNo = page;
        rankingRequestParam.pageOffset = pageOffset;
        rankingRequestParam.goodsId = NumberUtils.parseNumber(rankingFirstGoodsId);
        // Ranking pages are always requested 14 at a time.
        rankingRequestParam.pageSize = 14;
        // Marked busy before the request, so later calls return early while it is in flight.
        isLoading = true;
        mPresenter.requestFirstCatRank(rankingRequestParam, append);
    }

    /** 按搜索栏高度同步占位视图高度，排行榜模式下为 0 */
    private void syncSearchHeightPlaceholder() {
        if (mRootView == null) {
            return;
        }
        View placeholder = mRootView.findViewById(R.id.search_height_placeholder);
        if (placeholder == null) {
            return;
        }
        int targetHeight = 0;
        // An unmeasured container has height 0, and ranking mode also gives 0, so the placeholder
        // takes no space.
        if (!isRankingMode && mSearchContainer != null && mSearchContainer.getHeight() > 0) {
            targetHeight = mSearchContainer.getHeight();
        }
        // The height is written only when it differs, to avoid a layout request on every call.
        if (placeholder.getLayoutParams().height != targetHeight) {
            placeholder.getLayoutParams().height = targetHeight;
            placeholder.requestLayout();
        }
    }

    private void syncSearchTranslationWithAppBarOffset() {
        if (mSearchContainer == null || app_bar_layout == null) {
            return;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams())
                .getBehavior();
        if (!(behavior instanceof AppBarLayout.Behavior)) {
            return;
        }
        int verticalOffset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
        // Translation is the negated app-bar offset clamped to [0, head scroll distance]. For
        // example, an offset of -120 with a distance of 80 gives 80, and a positive offset of 30
        // gives 0.
        int translationY = Math.min(Math.max(-verticalOffset, 0), resolveHeadScrollDistance());
        mSearchContainer.setTranslationY(translationY);
    }

    private void trigSearchQpCpIfNeeded(ProductListEntityV2 result) {
        if (result == null) {
            return;
        }
        JsonObject params = new JsonObject();
        ProductListEntityV2.SearchQpInfo qpInfo = result.searchQpInfo;
        // The brand, category, crowd and query type fields are sent only when the result carries
        // searchQpInfo.
        if (qpInfo != null) {
            params.addProperty("brand_sn", AndroidUtils.join(
                    qpInfo.confidentBrandSns, Object::toString));
            params.addProperty("category_3st", AndroidUtils.join(
                    qpInfo.confidentCategoryIds, Object::toString));
            params.addProperty("crowd_attr_ids", AndroidUtils.join(
                    qpInfo.crowdAttrIds, Object::toString));
            params.addProperty("query_type", qpInfo.queryType == null ? "" : qpInfo.queryType.toString());
        }
        // A missing tid is sent as an empty string rather than omitted.
        params.addProperty("mr", TextUtils.isEmpty(result.tid) ? "" : result.tid);
        params.addProperty("query", mPresenter.getOrCreateProductModel().keyWord);
        putSearchSessionId(params);
        EventTracker.logActivityWithParam("active_weixiangke_search_qp", params.toString());
    }

    /**
     * 尝试把首页列表数据投喂给惊喜券 SDK，不满足条件时上报跳过原因。
     */
    private void tryFeedSurpriseCoupon(@NonNull String from) {
        String keyword = mSearchIntentHolder != null ? mSearchIntentHolder.getKeyword() : "";
        String sessionId = mSearchIntentHolder != null ? mSearchIntentHolder.getSessionId() : "";
        // The reserved check comes first, so while the gift float holds the slot the skip reason
        // is always search_gift_float_reserved.
        if (mSearchGiftFloatReserved) {
            SmartLogger.logD("wxk_surprise_coupon_list skip tryFeed from=" + from + ", search_gift_float_reserved");
            SearchSurpriseCouponMissTracker.report(
                    "pre_task",
                    "skip",
                    "search_gift_float_reserved",
                    keyword,
                    sessionId,
                    from
            );
            return;
        }
        if (mSurpriseCouponFeedStarted) {
            SmartLogger.logD("wxk_surprise_coupon_list skip tryFeed from=" + from + ", already_started");
            SearchSurpriseCouponMissTracker.report(
                    "pre_task",
                    "skip",
                    "already_started",
                    keyword,
                    sessionId,
                    from
            );
            return;
        }
        if (mPendingSurpriseListData != null && SearchCouponSmartMateHelper.isEnabled()) {
            // Set before the SDK call, so any further tryFeed call in this cycle reports
            // already_started instead of feeding twice.
            mSurpriseCouponFeedStarted = true;
            // Captures the feed round now so the staleness check passed below compares against
            // this round, not a later one.
            final int generation = mSurpriseCouponFeedGeneration;
            FindProductModel model = mPresenter.getOrCreateProductModel();
            SearchCouponSmartMateHelper.feedOnSearchFirstPage(
                    this, mPendingSurpriseListData, mSearchIntentHolder,
                    model.adCode, model.tid,
                    () -> isSurpriseCouponFeedStale(generation),
                    generation);
            return;
        }
        SmartLogger.logD("wxk_surprise_coupon_list skip tryFeed from=" + from + ", no_data_or_disabled");
        SearchSurpriseCouponMissTracker.report(
                "pre_task",
                "skip",
                mPendingSurpriseListData == null ? "no_list_data" : "sdk_unavailable",
                keyword,
                sessionId,
                from
        );
    }

    /**
     * 从详情页返回时，在非排行榜、非重搜且配置开启的情况下，按商品间隔判断是否触发意图刷新。
     */
    private void tryTriggerIntentRefreshOnDetailReturn(final ProductListAdapter.PendingDetailReturn pending) {
        if (isRankingMode || mIsReSearch) {
            return;
        }
        if (!SearchIntentDetailConfig.isEnabled()) {
            return;
        }
        if (null == mAdapter || null == pending) {
            return;
        }
        if (TextUtils.isEmpty(mSearchIntentHolder.getSessionId())) {
            return;
        }
        // 刷新时取当前配置的模式
        mPendingSpliceMode = SearchIntentDetailConfig.getSpliceMode();
        final int goodsOffset = pending.getGoodsOffset();
        if (goodsOffset < 0) {
            reportIntentRefreshResult(
                    "skipped", "invalid_goods_offset", "", goodsOffset, -1, null);
            return;
        }
        int minGap = SearchIntentDetailConfig.getMinGoodsGap();
        // A minGap of zero or less turns the gap check off.
        if (minGap > 0) {
            int sessionPosition = mSearchIntentHolder.getPosition();
            // A negative session position skips the gap check. With a position of 10 and a minGap
            // of 5, offset 13 (gap 3) is skipped and offset 15 goes on.
            if (sessionPosition >= 0 && goodsOffset - sessionPosition < minGap) {
                reportIntentRefreshResult(
                        "skipped", "goods_gap_insufficient", "", goodsOffset, -1, null);
                return;
            }
        }
        mPresenter.resolveIntentKeyword(mSearchIntentHolder, keyword ->
                doOnIntentRefreshSuccess(pending, keyword));
    }

    /**
     * 触发搜索有礼优惠券：bypass 开启时直接请求，否则交给首页任务处理。
     *
     * @param refreshSource 搜索召回来源
     */
    private void tryTriggerSearchGiftCoupon(String refreshSource) {
        // Stored before the bypass branch, so both the bypass path and the first-page task see the
        // same source.
        mPendingSearchRecallSource = refreshSource;
        if (mSearchGiftCouponController != null) {
            mSearchGiftCouponController.updateSearchRecallSource(refreshSource);
        }
        if (isSearchGiftBypassEnabled()) {
            if (mHasHandledSearchGiftHit) {
                SmartLogger.logD("wxk_search_gift bypass skip, already handled");
                SearchGiftFunnelLogger.logStage("smart_task", "skip", "already_handled", "bypass", resolveSearchGiftKeyword());
                return;
            }
            // Set before the request, so a second trigger in bypass mode logs already_handled and
            // is skipped.
            mHasHandledSearchGiftHit = true;
            SmartLogger.logD("wxk_search_gift bypass: direct requestAndShow");
            SearchGiftFunnelLogger.logStageWithImage("smart_task", "ok", "hit", "bypass", resolveSearchGiftKeyword(), "slide_list");
            requestSearchGiftOnSmartMateHit("slide_list");
            return;
        }
        runSearchGiftTaskOnFirstPage();
    }

    private void unclickPropValueSubitemCp(@Nullable final SearchPropItem searchPropItem,
                                           @Nullable final String spuTitle) {
        if (searchPropItem == null || TextUtils.isEmpty(spuTitle)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("prop_title", searchPropItem.title);
        params.addProperty("content", getCpSearchContent());
        params.addProperty("subitem", spuTitle);
        EventTracker.logActivityWithParam(
                "active_weixiangke_search_tag_prop_value_unclick_subitem", params.toString());
    }

    private void unclickSideLabelCp(final SearchSideLabel sideLabel) {
        if (sideLabel == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        params.addProperty("side_labels", sideLabel.name);
        EventTracker.logActivityWithParam(
                "active_weixiangke_search_tag_quickselect_unclick", params.toString());
    }

    /**
     * 取消注册“搜索有礼”事件任务，并清空已注册的 pageId
     */
    private void unregisterSearchGiftSmartMate() {
        // Nothing is unregistered unless the session is remembered.
        if (!SessionUtils.isRemembered()) {
            return;
        }
        // The id is cleared after unregistering, so repeated calls don't unregister the same page
        // twice.
        if (!TextUtils.isEmpty(mSmartMateRegisterPageId)) {
            SmartLogger.logD("unregister bizId=[wxk_search_gift], pageId=[" + mSmartMateRegisterPageId + "]");
            SmartMateManager.INSTANCE.unregisterEventTask("wxk_search_gift", mSmartMateRegisterPageId);
            mSmartMateRegisterPageId = null;
        }
    }

    /**
     * 同步服务端判断结果并刷新排行榜相关 UI。
     */
    private void updateFirstGoodsCatRankSupport(@Nullable ProductListEntityV2 citySellEntity) {
        // Ignored in ranking mode, so ranking results never overwrite the goods id and category
        // captured from the search list.
        if (citySellEntity == null || isRankingMode) {
            return;
        }
        // Only the exact string "1" enables support; null or any other value disables it.
        apiSupportFirstGoodsCatRank = TextUtils.equals("1", citySellEntity.firstGoodsCatRank);
        rankingFirstGoodsId = extractFirstGoodsId(citySellEntity.products);
        rankingThirdClassCat3rdId = extractFirstGoodsCat3rdId(citySellEntity.products);
        refreshFirstGoodsCatRankSupport();
    }

    private void updateRankingHeaderAlpha(float alpha) {
        if (!isRankingMode) {
            return;
        }
        // Alpha is clamped to [0, 1] before conversion. For example, 0.5 gives a channel of 127,
        // because 127.5 is truncated.
        float safeAlpha = Math.max(0f, Math.min(1f, alpha));
        int startColor = ContextCompat.getColor(requireContext(), R.color.search_bg);
        if (mSearchContainer != null) {
            if (safeAlpha <= 0f) {
                mSearchContainer.setBackgroundColor(0x00000000);
            } else {
                mSearchContainer.setBackgroundColor(Color.argb(
                        (int) (safeAlpha * 255),
                        Color.red(startColor),
                        Color.green(startColor),
                        Color.blue(startColor)));
            }
        }
        if (searchContainerBg != null) {
            // In ranking mode the header colour comes only from the container background, so the
            // separate background view stays transparent.
            searchContainerBg.setAlpha(0f);
        }
        if (getActivity() == null) {
            return;
        }
        int statusColor = Color.argb(
                (int) (safeAlpha * 255),
                Color.red(startColor),
                Color.green(startColor),
                Color.blue(startColor));
        StatusBarHelper.setStatusBarColorCompat(getActivity(), statusColor, true);
    }

    private void updateSearchHeaderScrollRange() {
        if (app_bar_layout == null || mSearchContainer == null || searchHeaderScrollGroup == null || searchFilterContainer == null) {
            return;
        }
        int scrollableHeight = 0;
        // The V2 header and ranking mode use a minimum height of 0, so the whole group scrolls
        // away. Otherwise the group collapses down to the search and filter height and keeps them
        // visible.
        if (!isSearchHeaderV2 && !isRankingMode) {
            scrollableHeight = mSearchContainer.getHeight() + searchFilterContainer.getHeight();
        }
        int scrollFlags = isSearchHeaderV2 || isRankingMode
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchHeaderScrollGroup.getLayoutParams();
        // Returns early when nothing changed, so scroll callbacks don't cause needless layout
        // passes.
        if (searchHeaderScrollGroup.getMinimumHeight() == scrollableHeight
                && params.getScrollFlags() == scrollFlags) {
            return;
        }
        searchHeaderScrollGroup.setMinimumHeight(scrollableHeight);
        params.setScrollFlags(scrollFlags);
        // Reassigning the params is what applies the new scroll flags.
        searchHeaderScrollGroup.setLayoutParams(params);
        app_bar_layout.requestLayout();
    }

    private void updateSearchKeyWord(String keyword) {
        FindProductModel findProductModel = mPresenter.getOrCreateProductModel();
        Intent intent = new Intent(fragmentActivity, SearchShowListActivity.class);
        intent.putExtra("key_action_search_text_show", keyword);

        // Origin, source and tid are forwarded only when non-empty, so the receiving activity sees
        // no blank extras.
        if (!TextUtils.isEmpty(findProductModel.originId)) {
            intent.putExtra("ORIGIN_ID", findProductModel.originId);
        }

        if (!TextUtils.isEmpty(findProductModel.fromWhere)) {
            intent.putExtra("FROMWHERE", findProductModel.fromWhere);
        }

        if (!TextUtils.isEmpty(findProductModel.tid)) {
            intent.putExtra("TID", findProductModel.tid);
        }
        startActivity(intent);
    }

    private void updateSortRankVisibility() {
        if (mSortRankView == null) {
            return;
        }
        // The sort-rank tab needs both client-side support and the V2 header. Its exposure event
        // fires every time it is shown.
        boolean show = supportFirstGoodsCatRank && isSearchHeaderV2;
        mSortRankView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            exposeRankingSortTabCp();
        }
    }

    @Nullable
    @Override
    public String getActiveGoodsRearIds(@NonNull String seedTargetId) {
        if (mAdapter == null || mAdapter.getDataList().isEmpty()) {
            return "";
        }
        List<String> targetIdList = new ArrayList<>();

        for (int i = 0; i < mAdapter.getDataList().size(); i++) {
            AbsMixStreamItem absMixStreamItem = mAdapter.getDataList().get(i);
            if (absMixStreamItem instanceof MixStreamGoodsItem) {
                MixStreamGoodsItem goodsItem = (MixStreamGoodsItem) absMixStreamItem;
                if (seedTargetId.equals(goodsItem.goodsItem.targetId)) {
                    // 从当前位置向后查找
                    for (int j = i + 1; j < mAdapter.getDataList().size(); j++) {
                        AbsMixStreamItem nextItem = mAdapter.getDataList().get(j);
                        if (nextItem instanceof MixStreamGoodsItem) {
                            GoodsListQueryEntity.GoodsListItemVo potentialTargetGoods = ((MixStreamGoodsItem) nextItem).goodsItem;
                            // 跳过带 _cardStyle 的商品，收集其后两个普通商品的 targetId
                            if (potentialTargetGoods._cardStyle == null) {
                                targetIdList.add(potentialTargetGoods.targetId);
                                if (targetIdList.size() == 2) {
                                    return TextUtils.join(",", targetIdList);
                                }
                            }
                        }
                    }
                    // One plain goods item after the seed is not enough; only a complete pair is
                    // returned.
                    return "";
                }
            }
        }
        return "";
    }

    @Nullable
    @Override
    public String getAdCode() {
        return mPresenter.getAdCode();
    }
}
