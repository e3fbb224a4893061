/*
 * Shows a product search result list and keeps its paging, sort, filters, header labels and
 * promotional overlays in step with server responses. User actions and lifecycle callbacks change
 * fields such as selectModel, filterModel and the selected labels. startListRequest or
 * startRankingListRequest then copies them into a reused request object for the presenter, whose
 * GoodsListView callbacks fill the adapter and re-derive header, side-label and ranking state. The
 * fields page, pageOffset, useGoodsOffsetPaging, mIsLast and isLoading carry paging between those
 * calls, and a result callback must clear isLoading before another request can start. Generation
 * counters and session ids let late asynchronous results drop themselves once a newer search or
 * schedule has begun.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.AnimRes;
import app.res2.ColorRes;
import res.DrawableRes;
import app.res2.ResourceIds;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.ad.GoodsListView;
import com.google.android.material.appbar.AppBarLayout;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabGroup;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.model.request.FirstGoodsCatRankParam;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.ui.realTime.CardStyle;
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.promotion.search.SearchIntentRefreshGuard;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.SearchGiftCouponController;
import com.jalsalia.vswxk.promotion.ui.view.SearchCouponFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchGiftFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchMultiTabHeadMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchPropFilterPopup;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import java.util.Collections;
import java.util.List;
import app.res2.ResourceIds2;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import resources.ViewIds;
import android.app.Activity;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem;
import com.jalsalia.vswxk.main.model.entity.ProductListRecommendTag;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.smartmate.business.SearchGiftFunnelLogger;
import com.jalsalia.vswxk.smartmate.business.SearchGiftPromoterHelper;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.HashMap;
import app.gson.HandlerUtils;
import android.graphics.Rect;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchBastSellerHolder;
import android.content.Context;
import android.widget.ImageButton;
import androidx.activity.OnBackPressedCallback;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.Word;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.ui.manager.CardEvent;
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData;
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestAnalytics;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCardMeta;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestTrackContext;
import kotlin.Unit;
import android.widget.HorizontalScrollView;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.SearchPropValueItem;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import java.util.Iterator;
import kotlin.Pair;
import app.res3.SessionUtils;
import com.jalsalia.vswxk.promotion.search.SearchIntentDetailConfig;
import com.jalsalia.vswxk.smartmate.business.GiftCouponDistributeHelper;
import java.util.Objects;
import android.os.Build;
import android.util.Log;
import coupon.CouponSourceMapper;
import app.gson.GsonHolder;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.ui.widget.SortTextView;
import com.jalsalia.vswxk.main.model.entity.ItemInfo;
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj;
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchGoodGroupViewHolder;
import org.json.JSONObject;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import share.ProductListIntents;
import app.res2.R;
import android.content.Intent;
import android.graphics.Color;
import com.jalsalia.vswxk.promotion.ui.activity.SearchShowListActivity;
import com.jalsalia.vswxk.smartmate.business.SearchCouponSmartMateHelper;
import com.jalsalia.vswxk.smartmate.business.SearchSurpriseCouponMissTracker;
import android.os.Bundle;
import com.jalsalia.vswxk.activity.SearchFilterPanelActivity;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.repository.RealtimeCardConfig4UserLifeCoupon;
import java.io.Serializable;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.session.SessionActions;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.ui.realTime.SceneCode;
import com.jalsalia.vswxk.promotion.search.SurpriseCouponListConfig;
import com.jalsalia.vswxk.promotion.ui.utils.AppBarScrollFlagsKt;
import com.jalsalia.vswxk.promotion.ui.utils.SearchCouponShareHelper;

/**
 * Implements several host interfaces. GoodsListView receives presenter results, ProductListParams
 * answers helpers that ask about the current keyword, layout and goods, and
 * SearchTermSuggestRecyclerProvider hands out the list view. The package-private static methods
 * further down take the fragment as an argument, and the anonymous listener classes created inside
 * it use them to reach its private state.
 */
public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {

    /**
     * Holds the same value as the literal 999 that onClick passes to startActivityForResult and
     * that onActivityResult checks. Changing one of the three without the others stops
     * filter-panel results from being applied.
     */
    public final static int REQUEST_SEARCH_FILTER_PANEL = 999;

    /**
     * Besides serving as a log tag, initView uses this value as the argument key under which the
     * caller stores the FindProductModel to search for, so callers must use the same key.
     */
    public static String TAG = "Product_Fragment";
    /**
     * Per-search intent session. onRequestProductListDataSuccess starts it on each non-ranking
     * first page with goods. Its session id gates intent refresh and surprise coupon display and
     * is attached to page and analytics events. initListView hands the same instance to every new
     * adapter.
     */
    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();
    private static final boolean ALPHA_HEADER = true;

    private RecyclerView mProductListRv;
    private ImageView topView;
    private TextView searchTv;
    private View mBatchShareTV;
    private TextView mSwitchStyleTv;
    /**
     * One-based page number for page-number paging. startListRequest increments it before a
     * load-more request, and onDataLoaded or onReSearchDataLoaded step it back when that load-more
     * returns nothing, so the next attempt asks for the same page again. It is left alone while
     * goods-offset paging is active.
     */
    private int page = 1;

    /**
     * Created lazily by getItemDecoration and then reused, so switching layouts back and forth
     * does not allocate new decorations. One is for the single-column list, the other for the
     * grid.
     */
    private RecyclerView.ItemDecoration mItemDecoration1Row1;
    private RecyclerView.ItemDecoration mItemDecoration1Row2;

    /**
     * Set by startLoadReSearchList when the last page of a sparse result should be followed by a
     * search for the server's recommended word. While it is true, startListRequest sends
     * mReSearchKeyword and strips every filter and label field, and results go to
     * onReSearchDataLoaded. clearReSearch resets it before any user-driven reload.
     */
    private boolean mIsReSearch;

    private LoadingLayout4Home mLoadingLayout;

    /**
     * Recommended words from the first response that carried any. startLoadReSearchList keeps the
     * first non-empty list, and displayRecommendTagResultView shows it above the re-search
     * results.
     */
    private List<String> mRecommendWordList;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sort codes as onClick sets them: 0 default, 1 and 2 price ascending and descending, 5 and 6
     * sales ascending and descending, 7 and 8 commission ascending and descending.
     * startListRequest sends the code as a string. initAllViewData replaces this object on every
     * new keyword.
     */
    private ProductSelectModel selectModel = new ProductSelectModel();

    /** 筛选弹窗 */
    private SearchPropFilterPopup searchPropFilterPopup;
    /**
     * Stays null until the filter panel, a prop popup or onActivityResult creates it, and every
     * reader checks for null. The filter panel receives it by intent and returns a new instance,
     * which replaces it only when deepEquals reports a change.
     */
    private SearchFilterModel filterModel;
    private String mReSearchKeyword;
    /** 当前展开的筛选项 */
    @Nullable
    private SearchPropItem expandedPropItem;
    /** 当前筛选项分组 */
    @Nullable
    private SearchPropGroup latestPropGroup;
    private String mEntranceInfo;
    /**
     * Reused for every ranking request. startRankingListRequest overwrites page, offset, goods id
     * and page size each time, so no other field needs resetting.
     */
    private final FirstGoodsCatRankParam rankingRequestParam = new FirstGoodsCatRankParam();
    /**
     * A single object reused and mutated by every list request, so a field set for one request,
     * such as sideLabelId, stays until a later request overwrites or clears it.
     * buildIntentRefreshSearchParam clones it instead of editing it, and startBatchShare passes
     * this same instance on.
     */
    private ProductListSearchParam requestParam = new ProductListSearchParam();
    private String searchHeaderTid;
    /**
     * Raw server flag: true when the last non-ranking first page reported "1". The effective
     * switch, supportFirstGoodsCatRank, also requires the V2 header; see
     * refreshFirstGoodsCatRankSupport.
     */
    private boolean apiSupportFirstGoodsCatRank;
    /**
     * True when the header-label response declared version "v2". It enables the side-label bar and
     * the multi-tab header, selects plain scroll flags in updateSearchHeaderScrollRange, and is
     * required before ranking is offered.
     */
    private boolean isSearchHeaderV2;
    /** 是否使用 goodsOffSet + page 翻页 */
    private boolean useGoodsOffsetPaging = false;
    /**
     * Set when a load-more supersedes an in-flight intent refresh, so that refresh's late success
     * is discarded. It is cleared only when the next intent refresh starts, and
     * invalidateSearchEdgeIntelligence also sets it.
     */
    private boolean mIntentRefreshCancelled = false;
    /**
     * True from startIntentRefreshRequest until finishIntentRefresh. cancelIntentRefresh does
     * nothing unless it is set.
     */
    private boolean mIntentRefreshInFlight = false;
    /**
     * Schedule token for the delayed detail-return trigger. cancelPendingIntentRefreshTrigger
     * increments it and scheduleIntentRefreshOnDetailReturn captures the new value in its
     * runnable. onIntentRefreshScheduled acts only when the captured value still matches, so a
     * runnable that escaped removeCallbacks still does nothing.
     */
    private int mIntentRefreshScheduleGeneration;
    /**
     * Created around the list view on the first intent refresh. It is armed when a refresh request
     * leaves, marked interrupted by adapter user interaction, and disarmed in finishIntentRefresh.
     * A success response is dropped if the guard reports an interruption.
     */
    private SearchIntentRefreshGuard mIntentRefreshGuard;

    /** 待执行的意图刷新 runnable 引用 */
    @Nullable
    private Runnable mPendingIntentRefreshRunnable;

    /**
     * Whether the next first-page result should scroll to the top. Each request start stores it,
     * so onDataLoaded and later retries reuse the caller's choice.
     */
    private boolean needGoTop;
    private SearchCouponFloatBarView mSearchCouponFloatBarView;
    private SearchGiftFloatBarView mSearchGiftFloatBarView;
    private SearchGiftCouponController mSearchGiftCouponController;
    private View mFilterContainer;
    private LinearLayout mSortItemContainer;
    private View mSortRankView;
    private TextView mFilterView; //更多筛选项View
    /**
     * Query-parsing info cached from the last non-ranking first page with goods. getBrandSns and
     * getCategoryIds join its confident ids for helpers that ask through ProductListParams.
     */
    private ProductListEntityV2.SearchQpInfo mSearchQpInf;
    /**
     * This field and the three after it describe the in-flight intent refresh for splicing and
     * reporting: the refined keyword, the adapter index from which new goods replace old ones, the
     * clicked goods offset, and the offset requested. finishIntentRefresh resets them, with -1
     * marking no splice start, except the clicked offset, which keeps its last value.
     */
    private String mPendingIntentRefreshKeyword;
    private int mPendingIntentSpliceStart = -1;
    private int mPendingClickedGoodsOffset = 0;
    private int mPendingRequestPageOffset = 0;
    /**
     * Splice mode recorded for reporting. tryTriggerIntentRefreshOnDetailReturn copies the current
     * config value here, and finishIntentRefresh resets it to 1.
     */
    private int mPendingSpliceMode = 1;
    /**
     * Equals the 300 ms delay that scheduleIntentRefreshOnDetailReturn posts with as a literal.
     */
    private static final long INTENT_REFRESH_DETAIL_RETURN_DELAY_MS = 300;
    /**
     * State of the term-suggestion cards inside the list. It is reset on every new keyword and on
     * invalidation, and is told about each new intent session so card metadata matches the current
     * search.
     */
    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();
    private int mSuggestPageIndex = 1;
    /**
     * Page-view record for search results. cpPage enters it once per search session and afterwards
     * only updates its properties. Its page_id doubles as the registration key for the search-gift
     * task.
     */
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");
    /**
     * Page id under which the search-gift event task is registered; a non-empty value means
     * registered. Background task results compare the page id they captured with this field and
     * are ignored after a re-registration or an unregistration.
     */
    private String mSmartMateRegisterPageId = null;
    /**
     * Recall source from the latest first page. It is kept so that a later smart-task hit can
     * still pass it to the coupon controller.
     */
    private String mPendingSearchRecallSource = null;

    /**
     * This flag and the five after it belong to one search session, and resetSearchNoshareSession
     * clears them together: scroll event sent, user has scrolled, page entered, gift hit handled,
     * gift float reserved, and surprise feed started.
     */
    private boolean mHasSentSearchResultScroll = false;
    private boolean mHasUserScrolledSearchResult = false;
    private boolean mSearchCpPageEntered = false;
    private boolean mHasHandledSearchGiftHit = false;
    private boolean mSearchGiftFloatReserved = false;
    private boolean mSurpriseCouponFeedStarted = false;
    /**
     * Bumped whenever a pending surprise-coupon feed must stop: a new first-page request, a gift
     * float about to show, or a session reset. tryFeedSurpriseCoupon captures the current value
     * and the feed's proceed check compares against it, so only the most recent feed may continue.
     */
    private int mSurpriseCouponFeedGeneration = 0;
    /**
     * Session id the visible surprise-coupon bar was shown for. showSearchCouponFromSmartMate sets
     * it, and every call to hideSearchCouponFloatBar clears it, even when the bar was not visible.
     */
    @Nullable
    private String mSurpriseCouponBoundSessionId = null;
    /**
     * First page of the current search, stored only while page is 1. It is fed to the
     * surprise-coupon helper and searched for goods matching a coupon, and
     * resetSearchNoshareSession clears it.
     */
    private ProductListEntityV2 mPendingSurpriseListData = null;

    /**
     * Inserts one real-time card at the given adapter position. The card style picks the payload
     * and how it is wrapped. Each style uses one view type for the single-column list and another
     * for the grid, chosen from isOneRowOneCol at insertion time, so an inserted card is not
     * re-wrapped by a later layout switch. Unknown styles and missing payloads insert nothing.
     */
    private void addRealCardData(RealTimeCardModel model, int position) {
        //卡片数据
        CardStyle cardStyle = CardStyle.Companion.from(model.getCardStyle());
        if(cardStyle == null) return;
        if (cardStyle == CardStyle.PRICE_CUT_GOODS || cardStyle == CardStyle.STOCK_UP_GOODS) {
            GoodsListQueryEntity.GoodsListItemVo goodsItem = model.getGoodsItem();
            if(goodsItem == null) return;
            // Goods cards are tagged with their style, this list's context id and the card's extra
            // data before insertion, so the goods object itself carries the card identity.
            goodsItem._cardStyle = cardStyle;
            goodsItem._contextId = mContextId;
            goodsItem._exData = model.getExtData();
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(13, goodsItem));
            } else {
                mAdapter.appendData(position, new WrapItemData(14, goodsItem));
            }
        } else if (cardStyle == CardStyle.GOODS_LIST) {
            MixStreamGoodsGroupItem.GoodsGroupItem commonGoodsListItems = model.getCommonGoodsListItems();
            if(commonGoodsListItems == null) return;
            commonGoodsListItems.cardStyle = cardStyle;
            commonGoodsListItems._exData = model.getExtData();
            // Goods-list payloads are wrapped in a new MixStreamGoodsGroupItem, while the
            // similar-goods style passes the inner group object directly, so the two reach the
            // adapter as different types.
            MixStreamGoodsGroupItem item = new MixStreamGoodsGroupItem();
            item.commonGoodsListItems = commonGoodsListItems;
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(17, item));
            } else {
                mAdapter.appendData(position, new WrapItemData(18, item));
            }
        } else if (cardStyle == CardStyle.SEARCH_LIST_SIMILAR) {
            MixStreamGoodsGroupItem.GoodsGroupItem commonGoodsListItems = model.getCommonGoodsListItems();
            if(commonGoodsListItems == null) return;
            commonGoodsListItems.cardStyle = cardStyle;
            commonGoodsListItems._exData = model.getExtData();
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(15, commonGoodsListItems));
            } else {
                mAdapter.appendData(position, new WrapItemData(16, commonGoodsListItems));
            }
        } else if (cardStyle == CardStyle.SEARCH_LIST_SUGGEST_WORD) {
            SearchCardEntity suggestWord = model.getSuggestWord();
            if(suggestWord == null) return;
            suggestWord.setCardStyle(cardStyle);
            suggestWord.setExData(model.getExtData());
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(19, suggestWord));
            } else {
                mAdapter.appendData(position, new WrapItemData(20, suggestWord));
            }
        } else if (cardStyle == CardStyle.WXK_SURPRISE_COUPON) {
            MixStreamRealTmeCardCoupon couponItem = new MixStreamRealTmeCardCoupon();
            couponItem.couponItem = model.getWxkCoupon();
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(21, couponItem));
            } else {
                mAdapter.appendData(position, new WrapItemData(22, couponItem));
            }
        }
    }

    /**
     * Adapter owned by this fragment. initListView replaces it with a new instance on every new
     * keyword, and the static getAdapter reads the field at call time, so listeners see the
     * current adapter.
     */
    private ProductListAdapter mAdapter;
    /**
     * True once the server marks a response as last ("1"). Load-more requests stop early on it,
     * startLoadReSearchList uses it to decide whether to chain a re-search, and new searches clear
     * it.
     */
    private boolean mIsLast;

    /**
     * Sort view to highlight again when leaving ranking mode. enterRankingMode derives it from the
     * sort code, and the sort buttons store their own id.
     */
    private int lastNormalSortViewId = ResourceIds.sort_default_item;

    /**
     * Kind of the request in flight, recorded just before sending. showErrorEmptyView and
     * onFailedRequest use it to choose between a toast and the full error view.
     */
    private boolean isLoadMore = false;
    /**
     * Server-side cursor sent with each request as a string. In page mode it comes from the last
     * response; in goods-offset mode it is the last goods offset plus one. Every fresh search,
     * every sort change and several label changes reset it to "0".
     */
    private String pageOffset = "0";
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private boolean isOneRowOneCol = true;
    /**
     * Set just before a request goes to the presenter and cleared by the success, failure and
     * network-error callbacks. While it is set, further list and ranking requests return without
     * sending.
     */
    private boolean isLoading = false;
    private RecyclerView.OnScrollListener mProductListScrollListener;
    private RecyclerView.OnScrollListener mHeaderImageScrollListener;

    /**
     * Loaded once per fragment instance with the application context, so no Activity is needed at
     * construction. applyGoTopViewVisibility restarts these animations on the back-to-top button.
     */
    private final Animation mTopViewEnterAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_enter);
    private final Animation mTopViewExitAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_exit);

    private View mSearchContainer;
    private View searchContainerBg;

    /**
     * Keyword handed in by the arguments or by setKeyword. After a first page with goods arrives
     * it is added to search history. It is also the fallback keyword for filter events and the
     * keyword of the first header-label request.
     */
    private String saveSearchKeyWord = null;

    /**
     * Each result callback sets this to true before deciding. It is cleared when recommended words
     * replace the results, when an empty last load-more arrives, and when a re-search is chained.
     * onLoadMore does nothing while it is false.
     */
    private boolean enableLoadMore = true;
    /**
     * Mirrors whether the back-to-top button was last shown, so showGoTopView can skip repeated
     * show requests during scrolling.
     */
    private boolean isTopViewShow;

    private View searchFilterContainer;
    /**
     * Group of header views that scroll with the AppBarLayout. updateSearchHeaderScrollRange
     * changes its minimum height and scroll flags.
     */
    private View searchHeaderScrollGroup;
    private AppBarLayout app_bar_layout;
    /**
     * Remembers which search container already received the layout and offset listeners.
     * initSearchView runs again on every new keyword, and this check stops it from adding the
     * listeners twice to the same view.
     */
    private View searchHeaderListenerHost;

    /**
     * Legacy header label chosen by the user. Its name becomes requestParam.headLabel whenever the
     * multi-tab header is not in use. It is cleared when the header has no graphic labels or when
     * another kind of label is chosen.
     */
    private CategoryLabelItem categoryLabelItem = null;

    /** 搜索词左侧标签 */
    private List<SearchSideLabel> latestSideLabels = Collections.emptyList();
    /** 当前选中的左侧 label */
    private SearchSideLabel selectedSideLabel;
    private SearchSideLabelMountView searchSideLabelMountView;

    /** 搜索词多 Tab 标签分组 */
    private List<SearchMultiTabGroup> latestMultiTabGroups = Collections.emptyList();
    /** 当前选中的多 Tab 项 */
    private SearchMultiTabLabel selectedMultiTabLabel;
    /** 是否使用多 Tab 头部 */
    private boolean useMultiTabHeader;
    /**
     * Stubs inflated at most once each, on the first response that needs that header. The inflated
     * views are kept in the mount-view fields below.
     */
    private ViewStub search_multi_tab_head_layout_vs;
    private ViewStub search_head_img_label_layout_vs;
    private View searchRankingHeader;
    /**
     * True while the ranking list replaces normal search results. It redirects startListRequest to
     * startRankingListRequest, hides filters and labels, locks the single-column layout, and makes
     * header alpha follow scrolling.
     */
    private boolean isRankingMode;
    /**
     * Seed goods id and its third-level category for the ranking list, taken from the first goods
     * of the last normal first page. An empty id makes the ranking request show a toast and fall
     * back to normal results.
     */
    private String rankingFirstGoodsId;
    private String rankingThirdClassCat3rdId;
    /**
     * Effective ranking switch: it needs both server support and the V2 header. It shows the
     * ranking sort tab and is required by enterRankingMode.
     */
    private boolean supportFirstGoodsCatRank;
    /**
     * Set when a side label or a prop filter is applied, so the next back-to-top tap collapses the
     * head image instead of expanding the app bar. That tap consumes it.
     */
    private boolean pendingCollapseHeadImage;
    /**
     * Ensures the ranking-tab exposure event is sent only once, until initAllViewData resets it
     * for a new keyword.
     */
    private boolean rankingSortTabExposeReported;
    /**
     * Status bar height in pixels; together with the default root top margin and the ranking
     * header height below, it is measured lazily, and zero means not yet measured.
     */
    private int rankingStatusBarHeightPx;
    private int rankingHeaderContentHeightPx;
    private int rootDefaultTopMarginPx;
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;

    /**
     * Ids returned by RealTimeCardManager.startMonitor and ProductContextProvider.registerContext
     * in initView. They key this fragment's card data and shared goods context, are reset on each
     * first-page request, and onDestroy clears the context.
     */
    private String mMonitorId = "";
    private String mContextId = "";

    /**
     * Joins two comma-separated lists, treating null or empty as absent. (null, null) gives "",
     * ("", "3,4") gives "3,4", and ("1", "3,4") gives "1,3,4". It merges the prop ids of several
     * groups into one event field.
     */
    private static String appendCsv(String base, String add) {
        if (add == null || add.isEmpty()) {
            return base == null ? "" : base;
        }
        if (base == null || base.isEmpty()) {
            return add;
        }
        return base + "," + add;
    }

    /**
     * Records the header version and resets what only V2 may show. Without V2, the side-label
     * selection, the prop group and any open popup are cleared and the side bar is hidden. Called
     * before the views exist, it only stores the field.
     */
    private void applyHeaderScrollMode(boolean isSearchHeaderV2) {
        this.isSearchHeaderV2 = isSearchHeaderV2;
        if (app_bar_layout == null) {
            return;
        }
        // The tag is set on the app bar so that code holding only the view can read the header
        // version. applyRankingModeUi forces it to true while ranking.
        app_bar_layout.setTag(ResourceIds.tag_search_header_v2, isSearchHeaderV2);
        // 非 V2 头部时清掉左侧标签的选中状态并隐藏
        if (!isSearchHeaderV2 && searchSideLabelMountView != null) {
            selectedSideLabel = null;
            latestPropGroup = null;
            dismissPropFilterPopup();
            searchSideLabelMountView.clearSelectedLabel();
            searchSideLabelMountView.setVisibility(View.GONE);
        }
        // Scroll flags and minimum height depend on isSearchHeaderV2, so they must be recomputed
        // after every change.
        updateSearchHeaderScrollRange();
    }

    /** 榜单沉浸式：根布局顶部外边距清零，搜索栏以状态栏高度作为顶部内边距；退出时恢复。 */
    private void applyRankingImmersiveLayout(boolean immersive) {
        if (mRootView == null) {
            return;
        }
        // The status bar is measured once, and its height is also taken as the default root
        // margin. Leaving immersive mode therefore restores a margin equal to the status bar
        // height unless another value was recorded first.
        if (rankingStatusBarHeightPx <= 0 && getActivity() != null) {
            rankingStatusBarHeightPx = ScreenUtils.getStatusBarHeight(getActivity());
            rootDefaultTopMarginPx = rankingStatusBarHeightPx;
        }
        if (rankingHeaderContentHeightPx <= 0) {
            rankingHeaderContentHeightPx = ScreenUtils.dpToPx(128.0F);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        if (immersive) {
            // Takes the margin currently in the layout only when no default was recorded, so the
            // exit branch always has a value to restore.
            if (rootDefaultTopMarginPx <= 0) {
                rootDefaultTopMarginPx = layoutParams.topMargin;
            }
            layoutParams.topMargin = 0;
            mRootView.setLayoutParams(layoutParams);
            if (searchRankingHeader != null) {
                ViewGroup.LayoutParams headerParams = searchRankingHeader.getLayoutParams();
                headerParams.height = rankingHeaderContentHeightPx;
                searchRankingHeader.setLayoutParams(headerParams);
            }
            if (mSearchContainer != null) {
                mSearchContainer.setPadding(mSearchContainer.getPaddingLeft(), rankingStatusBarHeightPx,
                        mSearchContainer.getPaddingRight(), mSearchContainer.getPaddingBottom());
            }
            if (getActivity() != null) {
                StatusBarHelper.setStatusBarTransparent(getActivity().getWindow());
            }
        } else {
            // Restores the recorded margin. If none was recorded it uses the status bar height;
            // for example, 0 recorded and 72 px measured gives 72 px.
            layoutParams.topMargin = rootDefaultTopMarginPx <= 0 ? rankingStatusBarHeightPx : rootDefaultTopMarginPx;
            mRootView.setLayoutParams(layoutParams);
            if (searchRankingHeader != null) {
                ViewGroup.LayoutParams headerParams = searchRankingHeader.getLayoutParams();
                headerParams.height = rankingHeaderContentHeightPx;
                searchRankingHeader.setLayoutParams(headerParams);
            }
            if (mSearchContainer != null) {
                mSearchContainer.setPadding(mSearchContainer.getPaddingLeft(), 0,
                        mSearchContainer.getPaddingRight(), mSearchContainer.getPaddingBottom());
            }
        }
    }

    /**
     * Applies every visual consequence of entering or leaving ranking. Layout margins and tags are
     * set first so the later placeholder and scroll-range calculations read the new mode. The
     * final updateSearchHeaderScrollRange then picks up both the tag and isRankingMode.
     */
    private void applyRankingModeUi(boolean rankingMode) {
        applyRankingImmersiveLayout(rankingMode);
        if (app_bar_layout != null) {
            app_bar_layout.setTag(ResourceIds.tag_ranking_mode, rankingMode);
            // While ranking, the V2 tag is forced to true regardless of the real header version.
            // Leaving ranking writes the real value back.
            app_bar_layout.setTag(ResourceIds.tag_search_header_v2, rankingMode || isSearchHeaderV2);
        }
        if (searchRankingHeader != null) {
            searchRankingHeader.setVisibility(rankingMode ? View.VISIBLE : View.GONE);
        }
        View rankingHiddenHeader = mRootView != null ? mRootView.findViewById(ResourceIds.ranking_hidden_header) : null;
        if (rankingMode && rankingHiddenHeader != null) {
            rankingHiddenHeader.setVisibility(View.GONE);
        }
        if (rankingMode) {
            if (searchHeadImgLabelMountView != null) {
                searchHeadImgLabelMountView.setVisibility(View.GONE);
            }
            if (searchMultiTabHeadMountView != null) {
                searchMultiTabHeadMountView.setVisibility(View.GONE);
            }
        }
        // The placeholder is looked up here only to decide whether syncing is needed.
        // syncSearchHeightPlaceholder itself sets its height to 0 in ranking mode and to the
        // search bar height otherwise.
        if ((mRootView != null ? mRootView.findViewById(ResourceIds.search_height_placeholder) : null) != null) {
            syncSearchHeightPlaceholder();
        }
        if (mSearchContainer != null) {
            if (rankingMode) {
                // 榜单模式下搜索栏背景透明
                mSearchContainer.setBackgroundColor(0);
            } else {
                // Outside ranking the search bar gets its normal background. Inside ranking,
                // updateRankingHeaderAlpha later paints it with a scroll-dependent alpha.
                mSearchContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.search_header_bg));
            }
        }
        if (searchContainerBg != null) {
            // The separate background view is kept transparent in both modes; the container color
            // carries the visible background.
            searchContainerBg.setAlpha(0.0F);
        }
        View normalSortBar = mRootView != null ? mRootView.findViewById(ResourceIds.normal_sort_bar) : null;
        View switchStyleDivider = mRootView != null ? mRootView.findViewById(ResourceIds.switch_style_divider) : null;
        if (normalSortBar != null) {
            normalSortBar.setVisibility(rankingMode ? View.GONE : View.VISIBLE);
        }
        // The style switch and its divider reappear only on narrow screens, because wide screens
        // use the three-column grid.
        if (!rankingMode) {
            if (mSwitchStyleTv != null) {
                mSwitchStyleTv.setVisibility(DisplayUtils.isWideScreen(getContext()) ? View.GONE : View.VISIBLE);
            }
            if (switchStyleDivider != null) {
                switchStyleDivider.setVisibility(!DisplayUtils.isWideScreen(getContext()) ? View.VISIBLE : View.GONE);
            }
        }
        if (rankingMode) {
            // 榜单模式固定为一行一列
            if (!isOneRowOneCol) {
                isOneRowOneCol = true;
                if (mAdapter != null) {
                    mAdapter.setShowStyle(true);
                }
                if (mSwitchStyleTv != null) {
                    mSwitchStyleTv.setBackgroundResource(DrawableRes.ic_style_one_row);
                }
                if (mProductListRv != null) {
                    // Decorations, padding and layout manager are swapped so spacing and columns
                    // match the forced single-column style before the ranking list arrives.
                    for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
                        mProductListRv.removeItemDecorationAt(i);
                    }
                    setProductRvMargin();
                    mProductListRv.addItemDecoration(getItemDecoration());
                    mProductListRv.setLayoutManager(getLayoutManager());
                }
            }
            // Starts fully transparent and at the top, so alpha grows from 0 as the user scrolls
            // the ranking header away.
            updateRankingHeaderAlpha(0.0F);
            resetRankingScrollState();
        } else {
            if (app_bar_layout != null) {
                app_bar_layout.setTag(ResourceIds.tag_ranking_mode, Boolean.FALSE);
                app_bar_layout.setTag(ResourceIds.tag_search_header_v2, isSearchHeaderV2);
            }
            if (getActivity() != null) {
                StatusBarHelper.setStatusBarTransparent(getActivity().getWindow());
            }
            // Restores the normal headers and scroll offsets after the ranking header hides.
            // restoreNormalHeaderScrollState also re-syncs after the next layout pass.
            showHeaderImageLabels();
            restoreNormalHeaderScrollState();
        }
        updateSearchHeaderScrollRange();
    }


    /** Sets the filter model of the given fragment from a static context. */
    static void assignFilterModel(ProductFilterListFragment fragment, SearchFilterModel filterModel) {
        fragment.filterModel = filterModel;
    }

    /** Click-refresh param: same filters/sort as the latest search, with the given keyword and page offset. Omits {@code pageNo}. */
    private ProductListSearchParam buildIntentRefreshSearchParam(String pageModifiedKeyword, int pageOffset) {
        ProductListSearchParam param;
        // Cloning keeps all filters, labels and the sort of the latest search. If the clone
        // throws, only keyword, ad code, sort, VIP service and goods context are copied, so the
        // refresh then runs without filters.
        try {
            param = (ProductListSearchParam) requestParam.clone();
        } catch (Exception e) {
            param = new ProductListSearchParam();
            param.keyword = requestParam.keyword;
            param.adCode = requestParam.adCode;
            param.sort = requestParam.sort;
            param.vipService = requestParam.vipService;
            param.glec = requestParam.glec;
        }
        // The refined keyword, the click-refresh marker "1", the offset of the first goods to
        // replace and a page size of 14 set this request apart from a normal page. omitPageNo is
        // set, as in goods-offset load-more requests.
        param.pageModifiedKeyword = pageModifiedKeyword;
        param.pageClickRefresh = "1";
        param.pageOffset = String.valueOf(pageOffset);
        param.pageSize = 14;
        param.omitPageNo = true;
        return param;
    }

    /**
     * Picks at most three goods from the first page for the coupon bar. When present, a comma list
     * of ids restricts the pick: "a, b,,c" becomes the set {a, b, c} after trimming and dropping
     * blanks, and only goods with those target ids are taken, in list order. Without ids, or if
     * trimming leaves none, it takes the first three goods that have a target id.
     */
    private List<GoodsListQueryEntity.GoodsListItemVo> buildSearchCouponGoodsList(List<AbsMixStreamItem> itemList,
                                                                                   @Nullable String goodsIds) {
        List<GoodsListQueryEntity.GoodsListItemVo> outList = new ArrayList<>(3);
        if (itemList == null) {
            return outList;
        }

        Set<String> filterIds = null;
        if (!TextUtils.isEmpty(goodsIds)) {
            Set<String> ids = new HashSet<>();
            for (String id : goodsIds.split(",")) {
                if (id == null) {
                    continue;
                }
                String trimmed = id.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                ids.add(trimmed);
            }
            if (!ids.isEmpty()) {
                filterIds = ids;
            }
        }

        for (AbsMixStreamItem item : itemList) {
            if (!(item instanceof MixStreamGoodsItem)) {
                continue;
            }
            MixStreamGoodsItem gItem = (MixStreamGoodsItem) item;
            if (gItem.goodsItem == null || TextUtils.isEmpty(gItem.goodsItem.targetId)) {
                continue;
            }
            if (filterIds != null && !filterIds.contains(gItem.goodsItem.targetId)) {
                continue;
            }
            outList.add(gItem.goodsItem);
            if (outList.size() >= 3) {
                break;
            }
        }
        return outList;
    }

    /**
     * Joins target ids with commas, skipping null items and empty ids; for goods with ids "1", ""
     * and "3" it returns "1,3".
     */
    private String buildSearchCouponGoodsIds(List<GoodsListQueryEntity.GoodsListItemVo> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (GoodsListQueryEntity.GoodsListItemVo item : itemList) {
            if (item == null || TextUtils.isEmpty(item.targetId)) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item.targetId);
        }
        return ids.toString();
    }

    /**
     * Like the other click and exposure helpers, this sends a JSON event whose "content" is the
     * current keyword, or "" when none is set.
     */
    private void clickSideLabelCp(SearchSideLabel searchSideLabel) {
        if (searchSideLabel == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        result.addProperty("side_labels", searchSideLabel.name);
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_quickselect_click", result.toString());
    }

    /**
     * check_status records the state the user is moving to: "check" when entering ranking,
     * "uncheck" when leaving it.
     */
    private void clickRankingSortTabCp(boolean selected) {
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        result.addProperty("third_class", rankingThirdClassCat3rdId != null ? rankingThirdClassCat3rdId : "");
        result.addProperty("check_status", selected ? "check" : "uncheck");
        EventTracker.logActivityWithParam("active_weixiangke_search_sort_saleslist_click", result.toString());
    }

    /**
     * Reports the tapped tab with all its non-empty label names joined by commas. The selection
     * itself does not change here.
     */
    private void clickMultiTabTabCp(SearchMultiTabGroup searchMultiTabGroup) {
        if (searchMultiTabGroup == null) {
            return;
        }
        List<String> labelNames = new ArrayList<>();

        if (!CollectionUtils.isEmpty(searchMultiTabGroup.labels)) {
            for (SearchMultiTabLabel label : searchMultiTabGroup.labels) {
                if (label == null || TextUtils.isEmpty(label.name)) {
                    continue;
                }
                labelNames.add(label.name);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        result.addProperty("tab_name", searchMultiTabGroup.tabName);
        result.addProperty("label_name", TextUtils.join(",", labelNames));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_picwords_tab_click", result.toString());
    }

    private void clickMultiTabLabelCp(SearchMultiTabLabel label, String tabName) {
        if (label == null) return;
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        result.addProperty("tab_name", tabName);
        result.addProperty("label_name", label.name);
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_picwords_label_click", result.toString());
    }

    private void clickPropValueSubitemCp(@Nullable SearchPropItem propItem, @Nullable String subitem) {
        if (propItem == null || TextUtils.isEmpty(subitem)) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("prop_title", propItem.title);
        result.addProperty("content", getCpSearchContent());
        result.addProperty("subitem", subitem);
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_prop_value_click_subitem", result.toString());
    }




    /**
     * Leaves re-search mode and clears the recommended keyword both here and in the presenter.
     * Every user action that starts a fresh list request calls it first, so the request goes back
     * to the user's keyword and filters.
     */
    private void clearReSearch() {
        mIsReSearch = false;
        mReSearchKeyword = null;
        mRecommendWordList = null;
        mPresenter.setKeyword(null);
    }

    /**
     * Titles of the non-null props that have a title, in list order. Returns an empty list for a
     * null or empty input.
     */
    @NonNull
    private List<String> collectPropTitles(@Nullable List<SearchPropItem> propList) {
        List<String> titles = new ArrayList<>();
        if (CollectionUtils.isEmpty(propList)) {
            return titles;
        }
        for (SearchPropItem propItem : propList) {
            if (propItem == null || TextUtils.isEmpty(propItem.title)) {
                continue;
            }
            titles.add(propItem.title);
        }
        return titles;
    }

    /**
     * Group keys of the props currently shown in the side bar. shouldHighlightFilterEntry ignores
     * selections under these keys, so choices made in the side bar do not light up the general
     * filter entry.
     */
    @NonNull
    private Set<String> collectPropGroupPids() {
        Set<String> pids = new HashSet<>();
        if (latestPropGroup == null || CollectionUtils.isEmpty(latestPropGroup.propList)) {
            return pids;
        }
        for (SearchPropItem item : latestPropGroup.propList) {
            if (item == null) {
                continue;
            }
            String groupKey = item.resolveGroupKey();
            if (!TextUtils.isEmpty(groupKey)) {
                pids.add(groupKey);
            }
        }
        return pids;
    }

    /**
     * Toggles between the single-column list and the grid. It returns while the insert flag from
     * onRealTimeCardEvent is set; that flag is cleared 700 ms after an insertion. Decorations,
     * padding, layout manager and adapter are all rebound before the notify, so every holder is
     * rebuilt in the new style.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void changeShowStyle() {
        if (RealTimeCardManager.INSTANCE.isInsertCarding()) {
            return;
        }
        isOneRowOneCol = !isOneRowOneCol;
        mAdapter.setShowStyle(isOneRowOneCol);
        if (isOneRowOneCol) {
            mSwitchStyleTv.setBackgroundResource(ResourceIds.switch_style_single_col);
        } else
            mSwitchStyleTv.setBackgroundResource(ResourceIds.switch_style_double_col);

        for (int i = 0;i < mProductListRv.getItemDecorationCount();i++) {
            mProductListRv.removeItemDecorationAt(i);
        }

        setProductRvMargin();
        mProductListRv.addItemDecoration(getItemDecoration());
        mProductListRv.setLayoutManager(getLayoutManager());
        mProductListRv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mProductListRv.smoothScrollToPosition(getFirstOrLastVisibleItemPosition(true));
    }


    /**
     * Maps each shown prop group key to the names of its selected values, in side-bar order, for
     * display under the prop titles. Groups with no key, no selection or only nameless values are
     * left out. For example, a selection of red and blue under key "c" yields {"c": [red, blue]},
     * in set order.
     */
    @NonNull
    private Map<String, List<String>> collectSelectedPropNames() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (filterModel == null || latestPropGroup == null || CollectionUtils.isEmpty(latestPropGroup.propList)) {
            return out;
        }
        for (SearchPropItem item : latestPropGroup.propList) {
            if (item == null) {
                continue;
            }
            String tabKey = item.resolveGroupKey();
            if (TextUtils.isEmpty(tabKey)) {
                continue;
            }
            Set<PropEntity> selectedSet = filterModel.getPropsIds().get(tabKey);
            if (CollectionUtils.isEmpty(selectedSet)) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (PropEntity entity : selectedSet) {
                if (entity == null || TextUtils.isEmpty(entity.name)) {
                    continue;
                }
                names.add(entity.name);
            }
            if (!names.isEmpty()) {
                out.put(tabKey, names);
            }
        }
        return out;
    }

    /**
     * A detail-return refresh may run only while the fragment is added and active and its view
     * lifecycle is at least STARTED. getViewLifecycleOwner throws IllegalStateException when no
     * view exists, and that case counts as not ready.
     */
    private boolean canTriggerIntentRefreshOnDetailReturn() {
        if (!isAdded() || isDetached() || isRemoving()) {
            return false;
        }
        if (!FragmentUtils.isActive(this, getActivity())) {
            return false;
        }
        if (getView() == null) {
            return false;
        }

        try {
            return getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Invalidates any scheduled detail-return trigger. The generation bump makes a runnable that
     * still runs ignore itself, and removeCallbacks drops one that is still queued. It is called
     * on pause, on view destruction and before each new schedule.
     */
    private void cancelPendingIntentRefreshTrigger() {
        mIntentRefreshScheduleGeneration++;
        View root = getView();
        if (root != null && mPendingIntentRefreshRunnable != null) {
            root.removeCallbacks(mPendingIntentRefreshRunnable);
        }
        mPendingIntentRefreshRunnable = null;
    }

    /**
     * Marks the in-flight intent refresh as cancelled and finishes it.
     */
    private void cancelIntentRefresh() {
        // Used when a load-more starts while a refresh is in flight. finishIntentRefresh clears
        // the pending values at once, and the cancelled flag left set makes the late response
        // report itself as superseded and be dropped.
        if (!mIntentRefreshInFlight) {
            return;
        }
        mIntentRefreshCancelled = true;
        finishIntentRefresh();
    }

    /**
     * "mr" is the header response's tid and "sr" is the product model's tid;
     * StringUtils.defaultZero supplies a default for either when it is missing.
     */
    private void clickHeaderImageCp(CategoryLabelItem item, String tid) {
        if (item == null){
            return ;
        }
        JsonObject result = new JsonObject();
        result.addProperty("ad_code", mPresenter.getAdCode());
        result.addProperty("name", item.name);
        result.addProperty("product_id", item.targetId);
        result.addProperty("content", mPresenter.getOrCreateProductModel().keyWord);
        result.addProperty("mr", StringUtils.defaultZero(tid));
        result.addProperty("sr", StringUtils.defaultZero(mPresenter.getOrCreateProductModel().tid));
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_head_info_click", result.toString());
    }


    /**
     * Looks up the ranking header only if setupAlphaHeader in initView did not already find it.
     */
    private void bindRankingHeaderViews(View rootView) {
        if (searchRankingHeader == null) {
            setupAlphaHeader(rootView);
        }
    }

    /**
     * Scrolls the app bar so the head image is fully hidden while the search bar stays in place.
     * If the image has not been measured yet (height 0), the method re-posts itself and tries
     * again after layout. For a 180 px image the app bar offset becomes -180 and the search
     * container moves down 180 px, the same value the offset listener would set.
     */
    private void collapseSearchHeadImage() {
        if (!isSearchHeaderV2 || app_bar_layout == null || mRootView == null) return;

        View searchHeadImgView = mRootView.findViewById(ResourceIds2.search_head_img_layout);
        if (searchHeadImgView == null) return;

        int height = searchHeadImgView.getHeight();
        if (height <= 0) {
            searchHeadImgView.post(this::collapseSearchHeadImage);
            return;
        }

        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(-height);
            mSearchContainer.setTranslationY(height);
            mSearchContainer.bringToFront();
        }
    }

    /**
     * Shows the multi-tab header and hides the graphic-label header. The stub is inflated and its
     * click handlers attached only on first use. A previously selected label survives only if a
     * label with the same id exists in the new groups, in which case containsMultiTabLabel swaps
     * in the new object; otherwise the selection is dropped before binding.
     */
    private void bindMultiTabHeader(@Nullable GoodsListHeadInfo goodsListHeadInfo) {
        if(searchHeadImgLabelMountView != null) {
            searchHeadImgLabelMountView.setImageLabels(Collections.emptyList());
            searchHeadImgLabelMountView.setVisibility(View.GONE);

        }
        if (goodsListHeadInfo == null || CollectionUtils.isEmpty(goodsListHeadInfo.multiTabGroups)) {
            useMultiTabHeader = false;
            selectedMultiTabLabel = null;
            latestMultiTabGroups = Collections.emptyList();
            if (searchMultiTabHeadMountView != null) {
                searchMultiTabHeadMountView.setGroups(Collections.emptyList(), null);
                searchMultiTabHeadMountView.setVisibility(View.GONE);
            }
            return;
        }
        useMultiTabHeader = true;
        latestMultiTabGroups = goodsListHeadInfo.multiTabGroups;

        if (searchMultiTabHeadMountView == null) {
            searchMultiTabHeadMountView = (SearchMultiTabHeadMountView) search_multi_tab_head_layout_vs.inflate();
            searchMultiTabHeadMountView.setOnLabelClick((label, tabName) -> onMultiTabLabelSelected(label, tabName));
            searchMultiTabHeadMountView.setOnTabClick(group -> onMultiTabGroupSelected(group));
        }
        if (!containsMultiTabLabel(goodsListHeadInfo, selectedMultiTabLabel)) {
            selectedMultiTabLabel = null;
        }
        searchMultiTabHeadMountView.setGroups(goodsListHeadInfo.multiTabGroups, selectedMultiTabLabel);
        showHeaderImageLabels();
        exposeMultiTabPicwordsCp();
    }

    /**
     * Shows the graphic-label header for responses without multi-tab groups, clearing any
     * multi-tab state. With labels present, the stub is inflated once, the labels are bound and an
     * exposure is scheduled with the header tid. Without labels, the legacy selection is cleared
     * and the view hidden.
     */
    private void bindLegacyHeader(@Nullable GoodsListHeadInfo goodsListHeadInfo) {
        selectedMultiTabLabel = null;
        latestMultiTabGroups = Collections.emptyList();

        if (searchMultiTabHeadMountView != null) {
            searchMultiTabHeadMountView.setGroups(Collections.emptyList(), null);
            searchMultiTabHeadMountView.setVisibility(View.GONE);
        }

        if (goodsListHeadInfo != null && !CollectionUtils.isEmpty(goodsListHeadInfo.headGraphicLabels)) {
            if (searchHeadImgLabelMountView == null) {
                searchHeadImgLabelMountView = (SearchHeadImgLabelMountView) search_head_img_label_layout_vs.inflate();
                if (searchHeadImgLabelMountView != null) {
                    searchHeadImgLabelMountView.setOnImageLabelClick(item -> onCategoryHeaderSelected(item));
                }
            }
            if (searchHeadImgLabelMountView != null) {
                searchHeadImgLabelMountView.setImageLabels(goodsListHeadInfo.headGraphicLabels);
            }
            showHeaderImageLabels();
            sendHeaderImageExposeCp(searchHeaderTid);
        } else {
            categoryLabelItem = null;
            if (searchHeadImgLabelMountView != null) {
                searchHeadImgLabelMountView.setImageLabels(Collections.emptyList());
                searchHeadImgLabelMountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the side bar with the side labels and the current prop group. Outside V2, or with
     * neither labels nor props, the selection and the expanded prop are cleared, sideLabelId is
     * removed from the shared request and the bar is hidden. Otherwise the selected label is
     * re-resolved by id against the new list, so a label missing from the new response is
     * deselected and the request stops filtering by it.
     */
    private void bindSideLabels(@Nullable List<SearchSideLabel> sideLabels) {
        if (searchSideLabelMountView == null) {
            return;
        }
        // The prop list becomes an empty list when the group or its list is null, so the binder
        // never receives null.
        List<SearchPropItem> propList = latestPropGroup != null ? latestPropGroup.propList : null;
        if (latestPropGroup == null) {
            propList = Collections.emptyList();
        } else {
            if (latestPropGroup.propList != null) {
                propList = latestPropGroup.propList;
            } else {
                propList = Collections.emptyList();
            }
        }
        boolean hasSideLabels = !CollectionUtils.isEmpty(sideLabels);
        boolean hasPropItems = !CollectionUtils.isEmpty(propList);
        if (!isSearchHeaderV2 || (!hasSideLabels && !hasPropItems)) {
            selectedSideLabel = null;
            expandedPropItem = null;
            if (requestParam != null) {
                requestParam.sideLabelId = null;
            }
            searchSideLabelMountView.bind(Collections.emptyList(), null, null, null, null);
            searchSideLabelMountView.setVisibility(View.GONE);
            return;
        }
        SearchSideLabel resolvedSelectedSideLabel = null;
        if (selectedSideLabel != null && hasSideLabels) {
            for (SearchSideLabel item : sideLabels) {
                if (item != null && TextUtils.equals(item.sideLabelId, selectedSideLabel.sideLabelId)) {
                    resolvedSelectedSideLabel = item;
                    break;
                }
            }
        }
        selectedSideLabel = resolvedSelectedSideLabel;
        if (requestParam != null) {
            requestParam.sideLabelId = selectedSideLabel != null ? selectedSideLabel.sideLabelId : null;
        }

        Map<String, List<String>> selectedPropNames = collectSelectedPropNames();
        String expandedGroupKey = expandedPropItem != null ? expandedPropItem.resolveGroupKey() : null;
        searchSideLabelMountView.bind(sideLabels, selectedSideLabel, propList, selectedPropNames, expandedGroupKey);
        searchSideLabelMountView.setVisibility(View.VISIBLE);

        // Exposure events are sent every time the bar is bound, including rebinds after a header
        // response.
        exposeSearchTagCp(sideLabels, propList);
        if (hasSideLabels) {
            exposeSideLabelsCp(sideLabels);
        }
        if (hasPropItems) {
            exposePropGroupCp(propList);
        }
    }

    /**
     * 统计列表中商品最多的二级分类 id
     */
    @Nullable
    private String computeTop1Cat2ndId(@Nullable List<AbsMixStreamItem> items) {
        // Counts goods per second-level category id and returns the most frequent one, or null
        // when no goods carry one. For categories [A, B, A] it returns A, counted twice. On a tie
        // the id reached first in HashMap iteration wins, because only a strictly larger count
        // replaces the current best. The result seeds the intent session.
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
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                topCat2ndId = entry.getKey();
            }
        }
        return topCat2ndId;
    }

    /**
     * "subitem" lists the confirmed value names joined by commas, or "" when nothing was selected.
     */
    private void confirmPropFilterCp(@Nullable SearchPropItem propItem, @Nullable Set<PropEntity> entities) {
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
        // A null label counts as present, so having no selection never forces a reset.
        if (label == null) {
            return true;
        }
        if (CollectionUtils.isEmpty(headInfo.multiTabGroups)) {
            return false;
        }
        for (SearchMultiTabGroup group : headInfo.multiTabGroups) {
            if (group != null && !CollectionUtils.isEmpty(group.labels)) {
                for (SearchMultiTabLabel candidate : group.labels) {
                    if (candidate != null && TextUtils.equals(candidate.cateHeadLabelId, label.cateHeadLabelId)) {
                        selectedMultiTabLabel = candidate;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the page-view record for this screen. Its properties (ad code, keyword, entrance info
     * and, if known, the session id) are refreshed on every call. The page is entered only once
     * per search session, and that first entry also registers the search-gift task and starts the
     * promoter fetch. Later calls, such as the one from each onResume, only point the shared
     * logger configuration back at this page's ids.
     */
    private void cpPage() {
        CpPage.setOrigin(mSearchResultCpPage, 1, new Object[0]);
        JsonObject pageProperty = new JsonObject();
        FindProductModel model = mPresenter.getOrCreateProductModel();
        pageProperty.addProperty("ad_code", model.adCode);
        pageProperty.addProperty("keyword", model.keyWord);
        pageProperty.addProperty("entrance_info", mEntranceInfo);
        String tempSessionId = mSearchIntentHolder.getSessionId();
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
                // The shared logger configuration holds the current page id, which other screens
                // overwrite while they are in front. Restoring it keeps events fired here
                // attributed to this page.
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
        if (saveSearchKeyWord != null && !saveSearchKeyWord.isEmpty()) {
            return saveSearchKeyWord;
        }
        // This first call only ensures the model exists before its keyword is read.
        mPresenter.getOrCreateProductModel();
        String keyWord = mPresenter.getOrCreateProductModel().keyWord;
        return keyWord != null ? keyWord : "";
    }

    /**
     * Clears the expanded-prop state on both the fragment and the side bar before closing, so the
     * bar's highlighted title matches the closed popup.
     */
    private void dismissPropFilterPopup() {
        expandedPropItem = null;
        if (searchSideLabelMountView != null) {
            searchSideLabelMountView.setExpandedPropType(null);
        }
        if (searchPropFilterPopup != null && searchPropFilterPopup.isShowing()) {
            searchPropFilterPopup.dismiss();
        }
    }

    /**
     * Runs on each resume. The adapter hands over a pending detail return at most once through
     * consume, so a later resume without a new detail visit does nothing, and ranking mode skips
     * the whole path. The intent refresh is only scheduled here, while the term-suggestion card
     * and the search-gift task are attempted at once.
     */
    private void dispatchDetailReturnOnResume() {
        if (mAdapter == null || isRankingMode) {
            return;
        }
        ProductListAdapter.PendingDetailReturn pending = mAdapter.consumePendingDetailReturn();
        if (pending == null) {
            return;
        }
        scheduleIntentRefreshOnDetailReturn(pending);
        int adapterIndex = pending.getAdapterIndex();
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

    /**
     * Shows a corrected-keyword result: an extra row built from checkedWord, followed by the
     * products, with filters enabled and load more allowed.
     */
    private void displayCheckedWordResultView(ProductListEntityV2 model) {
        enableLoadMore = true;
        setFilterBarEnable(true);
        setFilterViewVisible(true);
        if (mAdapter != null) {
            mAdapter.clean()
                    .setHideFooter(true)
                    .addOtherTypeData(model.checkedWord, 5)
                    .setDataList(model.products, false);
        }
    }

    /**
     * Fallback when a search has no results. Load more is turned off, the share button is hidden
     * and the app bar children lose their scroll flags. The list is cleared, two placeholder rows
     * are added, and recommended words are requested; they arrive later in onGetRecommendsWords.
     * The filter bar stays visible only if filters are active.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void displayRecoWordResultView() {
        enableLoadMore = false;
        //隐藏掉分享按钮
        mBatchShareTV.setVisibility(View.GONE);
        com.jalsalia.vswxk.promotion.ui.utils.AppBarScrollFlagsKt.clearChildrenScrollFlags(app_bar_layout);
        setFilterViewVisible(hasActiveFilterConditions());
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnSearchHotWordItemClick(this::onRecoWordClicked);
        showGoTopView(false);
        mAdapter.clean().setHideFooter(true);
        mAdapter.addOtherTypeData(null, 6)
                .addOtherTypeData(null, 7).notifyDataSetChanged();

        mPresenter.requestRecWords();
    }

    /**
     * Adds the recommendation tag row for the re-search keyword and its alternatives. Tapping a
     * tag starts a new search through onRecommendTagClicked.
     */
    private void displayRecommendTagResultView() {
        if (mAdapter != null) {
            ProductListRecommendTag tagView = new ProductListRecommendTag();
            tagView.recommendWord = mReSearchKeyword;
            tagView.recommendWordList = mRecommendWordList;
            mAdapter.setOnSearchRecommendTagsListener(this::onRecommendTagClicked);
            mAdapter.addOtherTypeData(tagView, 8);
        }
    }

    /**
     * Registration happens at most once per session. resetSearchNoshareSession unregisters and
     * clears the page id, so a new search registers again.
     */
    private void ensureSearchGiftSmartMateRegistered() {
        if (!TextUtils.isEmpty(mSmartMateRegisterPageId)) {
            return;
        }
        registerSearchGiftSmartMate();
    }

    /**
     * Switches to the ranking list. The normal sort view is remembered for later exit, side labels
     * and prop state are cleared and the bar is rebound empty, and detail-return intelligence is
     * invalidated because its positions belong to the normal list. Paging resets to page 1 and
     * offset "0" before the UI switches, and the ranking request starts with a scroll to the top.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void enterRankingMode() {
        if (isRankingMode || !supportFirstGoodsCatRank) {
            return;
        }
        lastNormalSortViewId = resolveSortViewId(selectModel.sort);
        selectedSideLabel = null;
        latestSideLabels = Collections.emptyList();
        latestPropGroup = null;
        dismissPropFilterPopup();
        bindSideLabels(Collections.emptyList());
        invalidateSearchEdgeIntelligence();
        SearchGiftFunnelLogger.logStage("smart_task", "skip", "ranking_mode", "ranking_enter",
                resolveSearchGiftKeyword());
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

    /**
     * Leaves ranking and restores the normal UI. With triggerReload, the remembered sort view is
     * highlighted again with the arrow direction taken from the sort code, and the normal list
     * reloads. Callers that pass false start their own request afterwards.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void exitRankingMode(boolean triggerReload) {
        if (!isRankingMode) return;
        isRankingMode = false;
        invalidateSearchEdgeIntelligence();
        if (mAdapter != null) {
            mAdapter.setRankingMode(false);
        }
        applyRankingModeUi(false);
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
        params.addProperty("subitem", TextUtils.join(",", values == null ? Collections.emptyList() : values));
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_prop_value_expose", params.toString());
    }

    /**
     * Sent at most once until initAllViewData resets the flag, and only while the ranking tab is
     * actually visible.
     */
    private void exposeRankingSortTabCp() {
        if (rankingSortTabExposeReported) {
            return;
        }
        if (mSortRankView == null || mSortRankView.getVisibility() != View.VISIBLE) {
            return;
        }
        rankingSortTabExposeReported = true;
        JsonObject params = new JsonObject();
        params.addProperty("content", getCpSearchContent());
        String thirdClassName = rankingThirdClassCat3rdId != null ? rankingThirdClassCat3rdId : "";
        params.addProperty("third_class", thirdClassName);
        EventTracker.logActivityWithParam("active_weixiangke_search_sort_saleslist", params.toString());
    }

    /**
     * Summarises all tag areas in one event: multi-tab names, side-label names and prop titles,
     * each joined by commas and "" when absent.
     */
    private void exposeSearchTagCp(@Nullable List<SearchSideLabel> sideLabels, @Nullable List<SearchPropItem> propItems) {
        List<String> tabNames = new ArrayList<>();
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

    /**
     * Returns "" rather than null when the first goods with a target id has no third-level
     * category, so callers can tell "no goods" (null) from "goods without a category" ("").
     */
    @Nullable
    private String extractFirstGoodsCat3rdId(@Nullable List<AbsMixStreamItem> items) {
        if (CollectionUtils.isEmpty(items)) return null;
        for (AbsMixStreamItem item : items) {
            if (item instanceof MixStreamGoodsItem) {
                GoodsListQueryEntity.GoodsListItemVo goodsItem = ((MixStreamGoodsItem) item).goodsItem;
                if (goodsItem != null && !TextUtils.isEmpty(goodsItem.targetId)) {
                    return TextUtils.isEmpty(goodsItem.cat3rdId) ? "" : goodsItem.cat3rdId;
                }
            }
        }
        return null;
    }

    /**
     * The seed for ranking requests is the first goods with a target id on the first page;
     * non-goods items are skipped.
     */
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
     * In ranking mode only plain goods items remain, and blockbuster cards and every other
     * mixed-stream type are dropped. Outside ranking, and for null or empty lists, the input list
     * is returned as it is.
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

    /**
     * The back button in the search bar closes the whole host activity, not just this fragment.
     */
    private void finishFragment() {
        Activity activity = fragmentActivity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Ends the refresh bookkeeping and disarms the guard. It leaves mIntentRefreshCancelled
     * unchanged, so a cancelled refresh stays marked until the next one starts.
     */
    private void finishIntentRefresh() {
        mIntentRefreshInFlight = false;
        mPendingIntentRefreshKeyword = null;
        mPendingIntentSpliceStart = -1;
        mPendingRequestPageOffset = 0;
        mPendingSpliceMode = 1;
        if (mIntentRefreshGuard != null) {
            mIntentRefreshGuard.disarm();
        }
    }

    private String getCpSearchContent() {
        String content = getSearchKeyWord();
        return content == null ? "" : content;
    }

    /**
     * Returns the first or last visible adapter position of the current layout manager, clamped at
     * 0, so an empty list gives 0 instead of -1. For the grid only the first span is read.
     */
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
        return Math.max(position, 0);
    }

    /**
     * Scans adapter items from the given index and returns the goods offset of the first goods
     * item found. Returns -1 when there is none or no adapter exists.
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

    /**
     * Single column: 12 dp above, left and right of each item. Grid: 4 dp on all sides, which
     * together with the list's 4 dp padding from setProductRvMargin gives 8 dp between neighbours
     * and 8 dp at the screen edges.
     */
    private RecyclerView.ItemDecoration getItemDecoration() {
        if (isOneRowOneCol) {
            if (mItemDecoration1Row1 == null) {
                mItemDecoration1Row1 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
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
     * Largest goods offset among the goods items now in the adapter, or 0 when there are none.
     * With offsets 0 to 27 loaded it returns 27, and load more then asks for offset 28.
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
     * Wide screens always get a three-column grid and force isOneRowOneCol to false; narrow
     * screens use a linear list or a two-column grid. Managers are cached, and initListView and
     * initView null them so a new column count can take effect.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        if (DisplayUtils.isWideScreen(getContext())) {
            isOneRowOneCol = false;
            if (mStaggeredGridLayoutManager == null) {
                // 创建参数（3列，垂直方向）
                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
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
     * Builds a jump entity that opens a URL page for a recommended word, with fixed origin values
     * and the word's ad code.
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
     * Highest adapter position among attached children whose holder is a best-seller card, or -1
     * when there is none. Children without a position are skipped.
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
        // A null result counts as a miss. A hit is acted on only once per session: the first hit
        // reports the promoter trigger, maps the scene to an image key and requests the coupon,
        // and later hits are logged and ignored. Misses log their reason and, only for the
        // first-page run, try the surprise coupon instead.
        String keyword = resolveSearchGiftKeyword();
        if (result == null) {
            SmartLogger.logD("wxk_search_gift " + from + " result null");
            SearchGiftFunnelLogger.logStage("smart_task", "fail", "result_null", from, keyword);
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
                SearchGiftFunnelLogger.logFunnelEvent("smart_task", "skip", "already_handled", from, keyword, null, scene,
                        null, null, result.getCode());
                return;
            }
            mHasHandledSearchGiftHit = true;
            SearchGiftPromoterHelper.reportPromoterTrigger(true);
            String timg = resolveSearchGiftTimg(result);
            SearchGiftFunnelLogger.logFunnelEvent("smart_task", "ok", "hit", from, keyword, timg, scene, null, null,
                    result.getCode());
            SmartLogger.logD("wxk_search_gift \u547d\u4e2d, \u5f00\u59cb requestAndShow from=" + from + ", timg=" + timg);
            requestSearchGiftOnSmartMateHit(timg);
        } else {
            SmartLogger.logD("wxk_search_gift \u672a\u547d\u4e2d(\u4e0d\u6253 promoter_trigger) from=" + from);
            SearchGiftFunnelLogger.logFunnelEvent("smart_task", "fail", resolveSearchGiftTaskReason(result), from, keyword,
                    null, scene, null, result.getMsg(), result.getCode());
            maybeTryFeedSurpriseAfterSearchGiftMiss(from, from + "_miss");
        }
    }

    /**
     * True only when a filter model exists and reports a chosen condition.
     */
    private boolean hasActiveFilterConditions() {
        return filterModel != null && filterModel.getHasChoseCondition();
    }

    private boolean hasMultiTabGroups(GoodsListHeadInfo goodsListHeadInfo) {
        return goodsListHeadInfo != null && !CollectionUtils.isEmpty(goodsListHeadInfo.multiTabGroups);
    }

    /**
     * Clears the bound session first, even when the bar is absent or hidden, so a later show is
     * not matched against an old session.
     */
    private void hideSearchCouponFloatBar(@NonNull String source) {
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

    // 供内部类访问私有成员
    static void setHasUserScrolledSearchResult(ProductFilterListFragment f, boolean v) { f.mHasUserScrolledSearchResult = v; }
    static void invokeSendExpose(ProductFilterListFragment f) { f.sendExpose(); }
    static void invokePrefetchSearchGoodsDetailOnIdle(ProductFilterListFragment f) { f.prefetchSearchGoodsDetailOnIdle(); }
    static boolean isRankingMode(ProductFilterListFragment f) { return f.isRankingMode; }
    static SearchTermSuggestSession getSearchTermSuggestSession(ProductFilterListFragment f) { return f.mSearchTermSuggestSession; }
    static ProductListAdapter getAdapter(ProductFilterListFragment f) { return f.mAdapter; }
    static boolean isOneRowOneCol(ProductFilterListFragment f) { return f.isOneRowOneCol; }
    static void invokeMaybeSendSearchResultScrollCp(ProductFilterListFragment f) { f.maybeSendSearchResultScrollCp(); }
    static String getMonitorId(ProductFilterListFragment f) { return f.mMonitorId; }
    static RecyclerView.LayoutManager invokeGetLayoutManager(ProductFilterListFragment f) { return f.getLayoutManager(); }
    static void invokeShowGoTopView(ProductFilterListFragment f, boolean show) { f.showGoTopView(show); }
    static void invokeOnLoadMore(ProductFilterListFragment f) { f.onLoadMore(); }
    static void invokeRefreshRankingHeaderAlphaFromScroll(ProductFilterListFragment f) { f.refreshRankingHeaderAlphaFromScroll(); }
    static void invokeOnSearchGiftFloatWillShow(ProductFilterListFragment f) { f.onSearchGiftFloatWillShow(); }
    static void invokeTryFeedSurpriseCoupon(ProductFilterListFragment f, String from) { f.tryFeedSurpriseCoupon(from); }
    static SearchGiftCouponController getSearchGiftCouponController(ProductFilterListFragment f) { return f.mSearchGiftCouponController; }
    static void invokeUnclickPropValueSubitemCp(ProductFilterListFragment f, SearchPropItem item, String s) { f.unclickPropValueSubitemCp(item, s); }
    static SearchFilterModel getFilterModel(ProductFilterListFragment f) { return f.filterModel; }
    static void setExpandedPropItem(ProductFilterListFragment f, SearchPropItem item) { f.expandedPropItem = item; }
    static SearchSideLabelMountView getSearchSideLabelMountView(ProductFilterListFragment f) { return f.searchSideLabelMountView; }
    static TextView getFilterView(ProductFilterListFragment f) { return f.mFilterView; }
    static boolean invokeShouldHighlightFilterEntry(ProductFilterListFragment f) { return f.shouldHighlightFilterEntry(); }
    static void setPendingCollapseHeadImage(ProductFilterListFragment f, boolean v) { f.pendingCollapseHeadImage = v; }
    static void invokeClearReSearch(ProductFilterListFragment f) { f.clearReSearch(); }
    static void invokeRefreshUpdate(ProductFilterListFragment f) { f.refreshUpdate(); }
    static void invokeResetPropFilterCp(ProductFilterListFragment f, SearchPropItem item, Set<PropEntity> values) { f.resetPropFilterCp(item, values); }

    /**
     * Resets view state for a new keyword. Views and listeners are initialised again, a new
     * adapter replaces the old one, header and side-label selections and ranking state are
     * cleared, and the UI returns to normal, non-V2 mode until the new header response arrives.
     * setKeyword calls it before initVarData starts the request.
     */
    private void initAllViewData() {
        page = 1;
        selectModel = new ProductSelectModel();

        initSearchView();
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

    /**
     * Rebuilds the list for a new search. Layout managers are dropped so getLayoutManager
     * recreates them, and a fresh adapter is wired to the intent session and click callbacks. The
     * previous scroll listener is removed before a new one is added, so repeated calls do not
     * stack listeners.
     */
    private void initListView() {
        mLinearLayoutManager = null;
        mStaggeredGridLayoutManager = null;
        mProductListRv = (RecyclerView) mRootView.findViewById(ResourceIds2.product_list_rv);
        mProductListRv.setLayoutManager(getLayoutManager());

        mAdapter = new ProductListAdapter();
        mAdapter.setSearchIntentHolder(mSearchIntentHolder);
        mAdapter.setOnIntentRefreshUserInteract(this::onIntentRefreshInterrupt);
        mProductListRv.setAdapter(mAdapter);
        mAdapter.setShowStyle(isOneRowOneCol);
        for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
            mProductListRv.removeItemDecorationAt(i);
        }

        mAdapter.setOnRealCardSuggestWordListener(this::onListSuggestWordClicked);
        mAdapter.setOnSearchTermSuggestWordListener(this::onSearchTermSuggestClicked);

        mProductListRv.addItemDecoration(getItemDecoration());
        setProductRvMargin();
        RecyclerView.ItemAnimator itemAnimator = new InsertByMoveItemAnimator();
        itemAnimator.setMoveDuration(300L);
        mProductListRv.setItemAnimator(itemAnimator);
        if (mProductListScrollListener != null) {
            mProductListRv.removeOnScrollListener(mProductListScrollListener);
        }
        // Scroll state drives several features. Dragging marks a user scroll. Idle triggers
        // exposure, detail prefetch, suggestion-card exposure and, outside ranking, the one-time
        // scroll event. Every state change feeds the real-time card manager and may trigger load
        // more.
        mProductListScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                ProductItemViewTracker.getInstance().hideAndClear();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 用户手势拖动开始，标记已滑动
                    setHasUserScrolledSearchResult(ProductFilterListFragment.this, true);
                }
                /* idle 时统一触发可见区域曝光 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    invokeSendExpose(ProductFilterListFragment.this);
                    invokePrefetchSearchGoodsDetailOnIdle(ProductFilterListFragment.this);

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
                if (!tempList.isEmpty()) {
                    RealTimeCardManager.INSTANCE.onScrollStateChanged(recyclerView, tempList, newState, getLifecycle(), getMonitorId(ProductFilterListFragment.this));
                }
                RecyclerView.LayoutManager manager = invokeGetLayoutManager(ProductFilterListFragment.this);
                if (manager instanceof LinearLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int visibility = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                        // The back-to-top button shows once the first item has left the top, that
                        // is, once the first fully visible position is greater than 0.
                        invokeShowGoTopView(ProductFilterListFragment.this, visibility > 0);
                    }
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int visibility = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)[0];
                        invokeShowGoTopView(ProductFilterListFragment.this, visibility > 0);
                    }
                } else {
                    // A layout manager of any other kind skips the load-more check.
                    return;
                }
                // Load more starts when the last visible position plus one reaches the item count,
                // for example last visible 13 with 14 items.
                int lastVisibleItem = forwardFirstOrLastVisibleItemPosition(ProductFilterListFragment.this, false) + 1;
                if (lastVisibleItem >= getAdapter(ProductFilterListFragment.this).getItemCount()) {
                    invokeOnLoadMore(ProductFilterListFragment.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // When scrolled back to the very first item, span assignments are recomputed so
                // the staggered grid closes gaps left by items whose height changed.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                        ((StaggeredGridLayoutManager) layoutManager).invalidateSpanAssignments();
                    }
                }
                if (dy != 0) {
                    setHasUserScrolledSearchResult(ProductFilterListFragment.this, true);
                }
                // Load more is also triggered from onScrolled through the shared helper, posted so
                // it runs after the current scroll pass. enableLoadMore and isLoading keep the two
                // triggers from sending duplicate requests.
                ViewUtils.isRvLoadMore(recyclerView, () -> recyclerView.post(() -> invokeOnLoadMore(ProductFilterListFragment.this)));
                invokeRefreshRankingHeaderAlphaFromScroll(ProductFilterListFragment.this);
            }
        };
        mProductListRv.addOnScrollListener(mProductListScrollListener);

        // 数据变化 2 秒后触发一次曝光
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so range notifications schedule nothing here; a
                // new observer is attached to each adapter built by this method.
                HandlerUtils.postDelayedMillis(2000L, () -> {
                    invokeSendExpose(ProductFilterListFragment.this);
                });
            }
        });
    }

    /**
     * Retry calls onLoadFailRetry, which re-requests the first page with the stored scroll-to-top
     * choice.
     */
    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(ResourceIds2.loading_layout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setAdCode("pm29i78u");
        mLoadingLayout.setOnRetryClickListener(this::onLoadFailRetry);
    }

    /**
     * Sets up the search-gift card and float bars. Without the card, the gift bar or an activity,
     * no controller is created, and later gift paths log that it is missing. The controller gets
     * keyword, category and share suppliers from this fragment. Its host callback blocks surprise
     * coupons when a gift float is about to show and falls back to them when the gift request
     * fails.
     */
    private void initSearchGiftCoupon(View rootView) {
        ViewGroup searchGiftCard = rootView.findViewById(ResourceIds.smart_search_gift_card);
        mSearchGiftFloatBarView = rootView.findViewById(ResourceIds.smart_search_gift_float_bar);
        mSearchCouponFloatBarView = rootView.findViewById(ResourceIds.smart_search_coupon_float_bar);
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
                invokeTryFeedSurpriseCoupon(ProductFilterListFragment.this, "search_gift_" + reason);
            }
        });
        // The back callback first lets the gift controller consume the press. Otherwise it
        // disables itself, dispatches the press again so the next handler or the activity receives
        // it, and re-enables itself for the next press.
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
        // Finds the header views and wires the search bar. Tapping the text or the click area
        // opens the search input screen with the current keyword, the clear icon opens it empty,
        // and the camera entry shows only when image search is enabled.
        FindProductModel model = mPresenter.getOrCreateProductModel();

        app_bar_layout = mRootView.findViewById(ResourceIds.id_appbar_layout);
        mSearchContainer = mRootView.findViewById(ResourceIds.id_search_layout_container);
        searchHeaderScrollGroup = mRootView.findViewById(ResourceIds.scroll_views);
        searchFilterContainer = mRootView.findViewById(ResourceIds.id_filter_rl);
        mSearchContainer.setVisibility(View.VISIBLE);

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
                // Converts the app bar offset into the search bar's downward translation, clamped
                // to the header scroll distance, so the bar appears to stay pinned. Offset -50
                // with distance 120 gives 50, offset -200 gives 120, and a positive offset gives
                // 0.
                int over = Math.min(Math.max(-verticalOffset, 0), scrollDistance);
                mSearchContainer.setTranslationY(over);
                // Brings the translated search bar to the front so it is drawn above the header
                // content it now overlaps.
                mSearchContainer.bringToFront();
                refreshRankingHeaderAlphaFromScroll();
            });
        }
        applyHeaderScrollMode(isSearchHeaderV2);

        View searchClickView = mRootView.findViewById(ResourceIds.id_search_clickview);
        if (searchClickView != null) {
            searchClickView.setOnClickListener(v -> {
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
        // Ranking tab visibility depends on support flags that may already be known, so it is
        // refreshed before any listeners are attached.
        updateSortRankVisibility();
        mFilterView = mRootView.findViewById(ResourceIds.id_filter_view);
        mFilterView.setSelected(false);
        // 筛选入口的点击交由 onClick 处理
        mFilterView.setOnClickListener(this);

        // 设置所有TextView子View的点击事件
        if (mSortItemContainer != null) {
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

    /**
     * Starts loading for the current model. It passes the ad code to the presenter, shows the
     * loading state, requests the first page without scrolling, and requests header labels for the
     * saved keyword in parallel.
     */
    private void initVarData() {
        mPresenter.setAdCode(mPresenter.getOrCreateProductModel().adCode);
        showLoading();
        startListRequest(false, false);
        mPresenter.requestHeadImageLabels(saveSearchKeyWord);
    }

    /**
     * Drops everything tied to the current list positions and session. The in-flight intent
     * refresh is cancelled, suggestion polling stops, the intent and suggestion sessions reset,
     * the coupon bar hides, and pending detail returns and suggestion cards are removed from the
     * adapter. Entering and leaving ranking call it.
     */
    private void invalidateSearchEdgeIntelligence() {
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

    /**
     * Cross-process switch. When it is set, registration is skipped and the first page requests
     * the gift coupon directly, without the smart task.
     */
    private boolean isSearchGiftBypassEnabled() {
        return KvStore.getCrossProcess().getBool("key_smart_search_gift_bypass", false);
    }

    static void forwardConfirmPropFilter(ProductFilterListFragment fragment, SearchPropItem propItem, Set<PropEntity> selectedProps) {
        fragment.confirmPropFilterCp(propItem, selectedProps);
    }

    /**
     * Names of the non-null values that have a name, joined by commas; "" for a null or empty set.
     */
    @NonNull
    private String joinPropEntityNames(@Nullable Set<PropEntity> selectedProps) {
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
     * Applies a legacy header label. It clears re-search and the other label selections and, under
     * V2, the side bar and all filters. It then reloads from offset "0" with a progress dialog and
     * a scroll to the top, and reports the click.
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
     * Same reset as for a legacy label, but the chosen multi-tab label becomes the selection.
     * Under V2 with the multi-tab header active, startListRequest sends its id as headLabel.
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

    /**
     * Recommended word types: "2" searches for the word with its ad code, "1" opens the word's
     * value as a URL page, and any other type does nothing.
     */
    private Unit onRecoWordClicked(HotWordAndSearchDiscoverResult.HotWordVO hotWordVO) {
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

    /**
     * A tag click starts a new search with a fixed ad code.
     */
    private void onRecommendTagClicked(String tag) {
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = tag;
        model.adCode = "6upyjx51";
        setKeyword(model);
    }

    /**
     * Reports the click and searches for the chosen word. Tracking values come from the card
     * metadata stored for this position when there is some, otherwise from the card data and the
     * position itself.
     */
    private Unit onSearchTermSuggestClicked(SearchTermSuggestWordItem item, SearchTermSuggestCardData data, Integer globalPosition) {
        SearchTermSuggestCardMeta cardMeta = mSearchTermSuggestSession.cardMetaAt(globalPosition);
        // Ad code priority is card metadata, then card data, then a fixed default. For example,
        // metadata "" and data "x1" give "x1".
        String adCode = TextUtils.isEmpty(cardMeta != null ? cardMeta.getAdCode() : "")
                ? (TextUtils.isEmpty(data.getAdCode()) ? "s0ufc90h" : data.getAdCode())
                : cardMeta.getAdCode();
        SearchTermSuggestTrackContext clickContext = new SearchTermSuggestTrackContext(
                mSearchIntentHolder.getSessionId(),
                mSearchTermSuggestSession.getSessionMr(),
                cardMeta != null ? cardMeta.getSr() : data.getTid(),
                mSearchIntentHolder.getKeyword(),
                mSearchIntentHolder.getQueryType(),
                cardMeta != null ? cardMeta.getLayout() : SearchTermSuggestAnalytics.layoutOf(!isOneRowOneCol),
                cardMeta != null ? cardMeta.getTargetPos() : globalPosition,
                globalPosition,
                cardMeta != null ? cardMeta.getPageIndex() : SearchTermSuggestCoordinator.pageIndexOf(globalPosition),
                cardMeta != null ? cardMeta.getTrigger() : "detail_return",
                cardMeta != null ? cardMeta.getCardId() : SearchTermSuggestAnalytics.cardIdOf(data),
                adCode,
                cardMeta != null ? SearchTermSuggestAnalytics.wordsJsonOf(cardMeta.getWords()) : SearchTermSuggestAnalytics.wordsJsonOf(data),
                null,
                cardMeta != null ? cardMeta.getIntentBrands() : "",
                cardMeta != null ? cardMeta.getIntentCats() : "",
                cardMeta != null ? cardMeta.getIntentAttrs() : ""
        );
        SearchTermSuggestAnalytics.reportClick(clickContext, item);
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = item.getText();
        model.adCode = adCode;
        model.originId = "search_term_suggest";
        setKeyword(model);
        return null;
    }

    /**
     * Any user interaction reported by the adapter marks the in-flight refresh as interrupted, so
     * its response is discarded instead of replacing goods the user is looking at.
     */
    private Unit onIntentRefreshInterrupt() {
        if (mIntentRefreshGuard != null) {
            mIntentRefreshGuard.markInterrupted();
        }
        return Unit.INSTANCE;
    }

    /**
     * A suggest-word card click searches for that word and keeps the current model's ad code.
     */
    private Unit onListSuggestWordClicked(Word word, SearchCardEntity card) {
        // 列表搜索词点击
        FindProductModel model = mPresenter.getOrCreateProductModel();
        model.keyWord = word.getText();
        model.originId = "search_list_suggest_word";
        setKeyword(model);
        return null;
    }

    private void onLoadFailRetry(View v) {
        startListRequest(false, needGoTop);
    }

    /**
     * Selecting or deselecting a side label closes any prop popup, reloads from offset "0" and
     * reports the change. A selection also arms the head-image collapse for the next back-to-top
     * tap.
     */
    private Unit onSideLabelSelected(SearchSideLabel label, Boolean isSelect) {
        dismissPropFilterPopup();
        selectedSideLabel = isSelect ? label : null;
        pageOffset = "0";
        clearReSearch();
        ProgressDialogHelper.showDialog(getActivity());
        mIsLast = false;
        if (isSelect) {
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

    /**
     * A non-negative position inserts the card and holds the insert flag for 700 ms, during which
     * changeShowStyle refuses to switch layouts. Negative positions insert nothing.
     */
    private Unit onRealTimeCardEvent(
            View root,
            RealTimeCardModel card,
            Integer position,
            CardEvent event
    ) {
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

    /**
     * After each result, feeds the visible data to the real-time card manager as if scrolling had
     * stopped and prefetches visible details. It does so only while the fragment is active and the
     * list is not empty.
     */
    private void onDataLoadedForCards() {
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
        if (isAdded() && searchSideLabelMountView != null) {
            showPropFilterPopup(item);
        }
    }

    /**
     * Event-triggered task results arrive here and are wrapped in a TaskResult, so they share
     * their handling with the synchronous runs.
     */
    private void onSearchGiftSmartMateResult(
            @Nullable String eventId,
            @Nullable String eventBizId,
            @Nullable String resultCode,
            @Nullable Map result
    ) {
        handleSearchGiftTaskResult(
                "event_callback",
                new TaskResult(eventId, eventBizId, resultCode, result, null)
        );
    }

    private void syncSearchHeaderAfterRestore() {
        syncSearchHeightPlaceholder();
        updateSearchHeaderScrollRange();
        syncSearchTranslationWithAppBarOffset();
    }

    /**
     * Results of the background run are ignored if the fragment is gone or the task was registered
     * again under another page id after the run began.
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
     * Runs on a worker thread. The blocking task call waits up to 5000 ms, and the result is
     * posted back to the main thread before any UI is touched.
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

    /**
     * Same as the detail-return run but for the first page: the worker thread blocks up to 5000 ms
     * and posts the result back to the main thread.
     */
    private void runSearchGiftTaskSyncOnFirstPage(String listPageId) {
        Map<String, Object> args = new HashMap<>();
        TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_search_gift", args, 5000, false);
        HandlerUtils.post(() -> onSearchGiftFirstPageResult(listPageId, result));
    }

    /**
     * Runs 300 ms after a detail return. The token must still equal the current generation and the
     * view must be started; otherwise the trigger has been superseded or the fragment is not
     * ready, and nothing happens.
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
     * Scrolls the keyword field to its end now and once more on the next frame, so a long keyword
     * shows its end even if layout had not finished at the first attempt.
     */
    private static void fullScrollSearchKeywordAndRepost(HorizontalScrollView scrollView) {
        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        scrollView.post(() -> fullScrollSearchKeywordToEnd(scrollView));
    }

    private void onSendHeaderImageExpose(String source) {
        sendHeaderExpose(source);
    }

    /**
     * Changes visibility only when it actually differs, so repeated calls during scrolling do not
     * restart the enter or exit animation.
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

    /**
     * Shows the popup anchored to the side bar only if the fragment and both views still exist
     * when the posted call runs.
     */
    private void showPropFilterPopupResult(SearchPropItem expandedPropItem, Set result) {
        if (isAdded() && searchPropFilterPopup != null && searchSideLabelMountView != null) {
            searchPropFilterPopup.show(searchSideLabelMountView, expandedPropItem, result);
        }
    }

    /**
     * Boxed wrapper used as the feed's proceed check.
     */
    private Boolean shouldProceedSurpriseCouponBoxed(int generation) {
        return shouldProceedSurpriseCoupon(generation);
    }

    /**
     * Continuation of resolveIntentKeyword. A non-empty refined keyword starts the splice request.
     * An empty one is reported as skipped, with "empty_intent" when the session has no page
     * keyword and "intent_unchanged" otherwise.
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
        // The flag is set before sending, so a second idle event in the same session cannot send
        // the event twice.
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

    /**
     * Only a first-page gift miss falls back to the surprise coupon; detail-return and
     * event-callback misses do not.
     */
    private void maybeTryFeedSurpriseAfterSearchGiftMiss(@NonNull String from, @NonNull String smartMatePageId) {
        if (!TextUtils.equals("first_page", from)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip tryFeed, first_page_only from=" + from);
            return;
        }
        tryFeedSurpriseCoupon(smartMatePageId);
    }

    /**
     * Applies a normal search result. A null response rolls back the page counter of a page-mode
     * load more and, when the list is empty, shows recommended words. Otherwise it updates the
     * context, cursor and last-page state, then takes the corrected-word, no-result, append or
     * replace path. Finally it schedules the scroll to top and the card check.
     */
    private void onDataLoaded(ProductListEntityV2 responseEntity, boolean loadMore) {
        enableLoadMore = true;
        if (responseEntity == null) {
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
        // In goods-offset mode the cursor of a load-more comes from the adapter after appending,
        // not from the response.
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

        // A first page whose total type is "0", or whose total parses to 0 or less, counts as no
        // result even if it returned products.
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
                    // Only first pages that have goods are written to search history.
                    SearchHistoryUtils.addSearchHistory(saveSearchKeyWord);
                }
                if (!isRankingMode) {
                    showHeaderImageLabels();
                }
            }
            // Runs after every non-empty page, so a last page can chain into a re-search for the
            // recommended word.
            startLoadReSearchList(responseEntity);
        } else {
            // An empty response with an empty adapter shows the empty state. An empty last
            // load-more shows the end footer and may start a re-search, and an empty load-more
            // that is not last shows a toast. An empty first page with existing items only
            // disables load more.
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
            // An empty load-more in page mode steps the page back, so the next attempt requests
            // the same page again.
            if (loadMore && !useGoodsOffsetPaging && page > 1) {
                page--;
            }
        }

        if (!loadMore) {
            if (needGoTop) {
                // The 30 ms delay lets the new data lay out before the list scrolls to the top.
                mProductListRv.postDelayed(this::onScrollToTopClicked, 30);
            }
            if (isRankingMode) {
                mProductListRv.post(this::refreshRankingHeaderAlphaFromScroll);
            }
        }
        mProductListRv.postDelayed(this::onDataLoadedForCards, 200);
    }

    /**
     * Ignored while load more is disabled or the view is gone. startListRequest then applies the
     * last-page and in-flight guards.
     */
    private void onLoadMore() {
        if (!enableLoadMore) {
            return;
        }
        if (isAdded() && getView() != null) {
            startListRequest(true, false);
        }
    }

    /**
     * Tapping the title of the prop that is already open closes its popup. Any other title opens
     * its popup, posted to the side bar so it shows after the current click handling.
     */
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
            searchSideLabelMountView.post(() -> showPropFilterPopupIfAttached(item));
        }
    }

    /**
     * Handles results of the re-search for the recommended word. The first page adds the
     * recommendation tag row and then appends, never replaces, so the original goods stay above.
     * The cursor always follows the response, and empty pages use the same footer, toast and
     * rollback rules as onDataLoaded.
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
     * Reserves the screen for the gift float. The flag blocks future surprise feeds and displays,
     * and the generation bump stops a feed already in progress.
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
     * Prefetches detail data for at most six goods whose views are fully on screen after scrolling
     * stops. Child views are matched to positions on the assumption that children follow adapter
     * order from the first visible position: with first 3 and last 8, positions 3 to 8 map to
     * children 0 to 5.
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
        lastVisible = Math.min(lastVisible, dataList.size() - 1);

        Rect visibleRect = new Rect();
        List<String> targetIds = new ArrayList<>(SEARCH_PREFETCH_MAX_COUNT);
        int childCount = mProductListRv.getChildCount();
        for (int position = firstVisible; position <= lastVisible; position++) {
            int childIndex = position - firstVisible;
            if (childIndex >= childCount) {
                break;
            }
            View child = mProductListRv.getChildAt(childIndex);
            if (child == null) {
                continue;
            }
            // Goods partly clipped by the screen or header are skipped, because their visible
            // rectangle is smaller than their view.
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
     * Removes stored prop selections that the new response no longer offers. For each group key,
     * the allowed ids are parsed from the group's values; selected entries with other or empty ids
     * are removed, and a group left empty is removed from the map. For example, stored {1, 5} with
     * offered values 1, 2 and 3 keeps {1}.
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

    /**
     * The session id is always present in the event, as "" when no session has started.
     */
    private void putSearchSessionId(JsonObject json) {
        String sessionId = mSearchIntentHolder.getSessionId();
        json.addProperty("sessionId", sessionId == null ? "" : sessionId);
    }

    /**
     * Ranking is offered only with the V2 header and server support. Losing either while ranking
     * exits without reloading, and then the tab visibility is updated.
     */
    private void refreshFirstGoodsCatRankSupport() {
        boolean enabled = isSearchHeaderV2 && apiSupportFirstGoodsCatRank;
        supportFirstGoodsCatRank = enabled;
        if (!enabled && isRankingMode) {
            exitRankingMode(false);
        }
        updateSortRankVisibility();
    }

    /**
     * In ranking mode the header color follows how far the search bar has been translated:
     * translation 60 with distance 120 gives alpha 0.5. A zero distance makes the header fully
     * opaque at once.
     */
    private void refreshRankingHeaderAlphaFromScroll() {
        if (!isRankingMode || mSearchContainer == null) {
            return;
        }
        int scrollDistance = resolveHeadScrollDistance();
        if (scrollDistance <= 0) {
            updateRankingHeaderAlpha(1.0f);
            return;
        }
        updateRankingHeaderAlpha(Math.min(1.0f, mSearchContainer.getTranslationY() / scrollDistance));
    }

    /**
     * Reloads after a filter change from offset "0" with a scroll to the top, updating the filter
     * entry highlight first.
     */
    private void refreshUpdate(){
        mIsLast=false;
        pageOffset="0";//重新清空pageOffset
        if(Objects.nonNull(filterModel)){
            mFilterView.setSelected(shouldHighlightFilterEntry());
        }
        startListRequest(false,true);
    }

    /**
     * Registers the search-gift event task for this page unless the bypass is on, the user is not
     * logged in or the task is unavailable, logging the reason for each skip. The page id is
     * stored before registering so later results can be matched to this registration.
     */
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
        mSmartMateRegisterPageId = mSearchResultCpPage.page_id;
        SmartLogger.logD("注册端智能事件： wxk_search_gift for page ["
                + mSmartMateRegisterPageId + "]");
        boolean triggerImmediately = false;
        smartMate.registerEventTask(
                "wxk_search_gift",
                mSmartMateRegisterPageId,
                "search",
                triggerImmediately,
                null,
                mSearchIntentHolder.getSessionId(),
                this::onSearchGiftSmartMateResult);
        SearchGiftFunnelLogger.logStage("register", "ok", "registered", "page_enter", keyword);
    }

    /**
     * Sends the outcome of an intent refresh with the session, keyword, refined keyword, reason,
     * positions, and the pending splice mode and offset; null strings become "".
     */
    private void reportIntentRefreshResult(String result, String discardReason,
                                            String pageModifiedKeyword,
                                            int clickedGoodsOffset,
                                            int spliceStartIndex,
                                            String matchResult) {
        JsonObject params = new JsonObject();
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

    /**
     * Sends the filter-panel result as one event. The keyword comes from the filter model, or from
     * the saved keyword when the model has none. When no explicit price bounds exist, the first
     * two price section values are used, so "100,300" gives min 100 and max 300.
     */
    private void reportSearchFilterClick(@Nullable SearchFilterModel filterModel) {
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", mPresenter.getAdCode());
        String keyword = filterModel != null && filterModel.getKeyword() != null
                ? filterModel.getKeyword()
                : saveSearchKeyWord;
        if (keyword == null) {
            keyword = "";
        }
        params.addProperty("content", keyword);
        params.addProperty("query", keyword);
        putSearchSessionId(params);

        if (filterModel == null) {
            EventTracker.logActivityWithParam(
                    "active_weixiangke_search_fliter_click",
                    params);
            return;
        }

        String priceStart = filterModel.getPriceStart();
        String priceEnd = filterModel.getPriceEnd();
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
                // Prop groups are sorted into size, color and gender fields by group name, matched
                // by Chinese or English words. Groups that match none are left out of the event,
                // and several groups of one kind are merged with appendCsv.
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

    /**
     * Passes the stored recall source and the image key to the gift controller before requesting,
     * so the coupon request carries the latest values.
     */
    private void requestSearchGiftOnSmartMateHit(String timg) {
        if (mSearchGiftCouponController == null) {
            SmartLogger.logD("wxk_search_gift requestAndShow skip, controller null");
            SearchGiftFunnelLogger.logStageWithImage("life_profit_api", "skip", "controller_null", "hit",
                    resolveSearchGiftKeyword(), timg);
            return;
        }
        SmartLogger.logD("wxk_search_gift requestAndShow, recallSource=" + mPendingSearchRecallSource
                + ", timg=" + timg);
        mSearchGiftCouponController.updateSearchRecallSource(mPendingSearchRecallSource);
        mSearchGiftCouponController.updateSearchTimg(timg);
        mSearchGiftCouponController.requestAndShow(false);
    }

    /**
     * Returns the header and search bar to the unscrolled position by zeroing both the translation
     * and the app bar behavior's offset.
     */
    private void resetAppBarScrollState() {
        if (mSearchContainer != null) {
            mSearchContainer.setTranslationY(0f);
        }
        if (app_bar_layout == null) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams();
        CoordinatorLayout.Behavior<?> behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
        }
    }

    /**
     * Clears every filter selection, the head label in the filter model, the prop popup, the side
     * bar's selected names and the filter highlight. The caller starts the reload.
     */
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

    /**
     * Ends the search session. It unregisters the gift task, clears the per-session flags, stops
     * any surprise feed and drops the stored first page. The coupon bar is hidden here only when
     * the view is gone; otherwise the next first-page request hides it.
     */
    private void resetSearchNoshareSession() {
        unregisterSearchGiftSmartMate();
        mHasSentSearchResultScroll = false;
        mHasUserScrolledSearchResult = false;
        mSearchCpPageEntered = false;
        mHasHandledSearchGiftHit = false;
        mSearchGiftFloatReserved = false;
        mSurpriseCouponFeedStarted = false;
        mSurpriseCouponFeedGeneration++;
        mPendingSurpriseListData = null;
        if (!isAdded() || getView() == null) {
            hideSearchCouponFloatBar("reset_noshare_destroy");
        }
    }

    /**
     * Height the header may scroll before the search bar is pinned. In ranking it is the ranking
     * header height minus the search bar height, for example 300 - 100 = 200 px, and never below
     * 0. Otherwise it is the height of the head scroll area, or 0 when that view is missing.
     */
    private int resolveHeadScrollDistance() {
        if (mRootView == null) {
            return 0;
        }
        if (isRankingMode && searchRankingHeader != null && searchRankingHeader.getVisibility() == View.VISIBLE) {
            int rankingOnlyHeight = searchRankingHeader.getHeight();
            int mainBarHeight = mSearchContainer != null ? mSearchContainer.getHeight() : 0;
            return Math.max(0, rankingOnlyHeight - mainBarHeight);
        }
        View headLabel = mRootView.findViewById(ResourceIds.head_scroll_area);
        return headLabel != null ? headLabel.getHeight() : 0;
    }

    /**
     * Offset to request for the splice: the goods offset of the first goods at or after the splice
     * index, or the clicked goods offset plus one when no goods follows.
     */
    private int resolveIntentRefreshPageOffset(int spliceStartIndex, int clickedGoodsOffset) {
        int offset = getGoodsOffsetAtAdapterIndex(spliceStartIndex);
        if (offset >= 0) {
            return offset;
        }
        return clickedGoodsOffset + 1;
    }

    /**
     * Splice index for a refresh. Mode 2 uses the last attached item below the click; other modes
     * start after both the click and the furthest visible best-seller card. For example, clicked
     * index 5 and a best-seller at 9 give max(6, 10) = 10. startIntentRefreshRequest passes the
     * clicked adapter index here.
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

    /**
     * "scene" from the task data as a string, or "" when it is absent.
     */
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

    /**
     * Miss reason priority: a non-empty reason from the task data other than the text "null", then
     * "task_error" for an unsuccessful task, otherwise "miss".
     */
    private String resolveSearchGiftTaskReason(TaskResult result) {
        if (result == null) {
            return "result_null";
        }
        if (result.getData() != null) {
            Object reasonObj = result.getData().get("reason");
            if (reasonObj != null) {
                String reason = String.valueOf(reasonObj);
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

    /**
     * Maps the task's scene to the image key passed to the coupon request; returns "" when there
     * is no data.
     */
    private String resolveSearchGiftTimg(TaskResult result) {
        if (result == null || result.getData() == null) {
            return "";
        }
        Object sceneObj = result.getData().get("scene");
        String smartScene = sceneObj != null ? String.valueOf(sceneObj) : "";
        return GiftCouponDistributeHelper.mapSmartMateSceneToTimg(smartScene);
    }

    /**
     * Maps a sort code to the view to highlight when leaving ranking. Codes that share a button
     * map to the same view, and 0 or unknown codes map to the default.
     */
    private int resolveSortViewId(int orderType) {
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
        // For example, clicked position 5 with attached children up to position 11 returns 12. If
        // nothing after 5 is attached, it returns 6.
        if (mProductListRv == null) {
            return clickedGoodsOffset + 1;
        }
        int maxBelowIndex = -1;
        for (int i = 0; i < mProductListRv.getChildCount(); i++) {
            View child = mProductListRv.getChildAt(i);
            int adapterPosition = mProductListRv.getChildAdapterPosition(child);
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition <= clickedGoodsOffset) {
                continue;
            }
            if (adapterPosition > maxBelowIndex) {
                maxBelowIndex = adapterPosition;
            }
        }
        if (maxBelowIndex >= clickedGoodsOffset + 1) {
            return maxBelowIndex + 1;
        }
        return clickedGoodsOffset + 1;
    }

    /**
     * Also re-syncs once after the next layout pass, when the container has its new height.
     */
    private void restoreNormalHeaderScrollState() {
        resetAppBarScrollState();
        syncSearchHeightPlaceholder();
        updateSearchHeaderScrollRange();
        if (mSearchContainer == null) {
            return;
        }
        mSearchContainer.post(this::syncSearchHeaderAfterRestore);
    }

    /**
     * Runs the gift task again after a detail page, unless the bypass is on, the user is logged
     * out, the task is not registered or a hit was already handled; each skip is logged. The page
     * id is captured so the result can be checked against it later.
     */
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
        String pageId = mSmartMateRegisterPageId;
        SmartLogger.logD("wxk_search_gift detail_return -> runTaskSync pageId=" + pageId);
        new Thread(() -> runSearchGiftTaskSyncAfterDetailReturn(pageId),
                "wxk_search_gift_detail_return").start();
    }

    /**
     * First-page gift check. With the bypass on it returns silently, because
     * tryTriggerSearchGiftCoupon already requested the coupon directly. When the user is logged
     * out, the task is unavailable or it is not registered, the surprise coupon is tried instead.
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
        String pageId = mSmartMateRegisterPageId;
        SmartLogger.logD("wxk_search_gift first_page -> runTaskSync pageId=" + pageId);
        new Thread(() -> runSearchGiftTaskSyncOnFirstPage(pageId),
                "wxk_search_gift_first_page").start();
    }

    /**
     * Replaces any earlier schedule: it cancels, then captures the new generation and posts the
     * trigger 300 ms later on the root view. Without a view or a pending return nothing is
     * scheduled.
     */
    private void scheduleIntentRefreshOnDetailReturn(ProductListAdapter.PendingDetailReturn pendingReturn) {
        cancelPendingIntentRefreshTrigger();
        View root = getView();
        if (root == null || pendingReturn == null) {
            return;
        }
        final int generation = mIntentRefreshScheduleGeneration;
        mPendingIntentRefreshRunnable = () -> onIntentRefreshScheduled(generation, pendingReturn);
        root.postDelayed(mPendingIntentRefreshRunnable, 300L);
    }

    /**
     * Acts only when a keyword is shown, and scrolls after layout.
     */
    private void scrollSearchKeywordToEnd() {
        if (mRootView == null || searchTv == null || TextUtils.isEmpty(searchTv.getText())) {
            return;
        }
        HorizontalScrollView keywordScrollView = mRootView.findViewById(ResourceIds.search_keyword_scroll);
        if (keywordScrollView == null) {
            return;
        }
        keywordScrollView.post(() -> {
            fullScrollSearchKeywordAndRepost(keywordScrollView);
        });
    }

    /**
     * Returns to the default order and reloads. It does nothing when the order is already default,
     * so tapping the default button twice sends no second request.
     */
    private void selectDefault() {
        if (selectModel.sort == 0) {
            return;
        }
        selectModel.sort = 0;
        lastNormalSortViewId = ResourceIds.default_sort_tv;
        setSortStatus(lastNormalSortViewId, true);
        showLoading();
        startListRequest(false, true);
        EventTracker.logActivity("active_weixiangke_search_sort_default");
    }

    /**
     * Sends one exposure event for the goods visible now. The per-field lists are built in
     * parallel, one comma-separated entry per goods item in position order, so the nth entry of
     * every field belongs to the same goods. Group and best-seller holders send their own
     * exposures. Errors are logged and swallowed, so a reporting error does not reach the scroll
     * callbacks.
     */
    private void sendExpose() {
        try {
            if (mProductListRv == null || mAdapter == null || mProductListRv.getChildCount() == 0) {
                return;
            }
            FindProductModel productModel = mPresenter.getOrCreateProductModel();
            int firstvisiblePosition = ViewUtils.getRvFirstVisibleItem(mProductListRv);
            int lastVisiblePosition = ViewUtils.getRvLastVisibleItem(mProductListRv);
            if (lastVisiblePosition < firstvisiblePosition) {
                return;
            }
            List<ItemInfo> exposeItemInfos = new ArrayList<>();
            StringBuilder goodslistsb = null;
            StringBuilder indexsb = null;
            StringBuilder selingpointsb = null;
            StringBuilder vip_pricesb = null;
            StringBuilder commissionsb = null;
            StringBuilder commissionRatiosb = null;
            StringBuilder praise_typesb = null;
            Set<String> mrSet = new HashSet<>();
            StringBuilder typesb = null;
            StringBuilder tagsb = null;
            StringBuilder lijinsb = null;
            String adCode = null;
            StringBuilder category1sb = null;
            StringBuilder category2sb = null;
            StringBuilder category3sb = null;
            StringBuilder brandsb = null;
            JsonArray extDatas = new JsonArray();

            int firstPosition = firstvisiblePosition;

            for (; firstPosition <= lastVisiblePosition; firstPosition++) {
                AbsMixStreamItem streamItem = mAdapter.getProductDetail(firstPosition);
                if (streamItem == null) {
                    continue;
                }
                if (streamItem instanceof MixStreamGoodsItem) {
                    GoodsListQueryEntity.GoodsListItemVo itemVo = ((MixStreamGoodsItem) streamItem).goodsItem;
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.setGid(itemVo.targetId);
                    itemInfo.setFet("" + SignedParams.getElapsedTime());
                    itemInfo.setMr(itemVo.__tid);
                    itemInfo.setSi(itemVo._index + "");
                    itemInfo.setCi(itemVo.ci);
                    exposeItemInfos.add(itemInfo);
                    // The first goods item creates all the builders, and later ones append a comma
                    // and their value. For example, goods A at position 3 and B at 4 give
                    // goodslist "A,B" and index "3,4".
                    if (goodslistsb == null) {
                        lijinsb = new StringBuilder();
                        lijinsb.append(CouponSourceMapper.INSTANCE.getCpValue(itemVo.giftCouponSource));

                        typesb = new StringBuilder();
                        typesb.append(itemVo.getGovernmentSubsidiesCP());
                        goodslistsb = new StringBuilder();
                        goodslistsb.append(itemVo.targetId);
                        indexsb = new StringBuilder();
                        indexsb.append(firstPosition);
                        selingpointsb = new StringBuilder();
                        selingpointsb.append(ViewUtils.INSTANCE.hasCreativeInfo(itemVo.creativeInfo) ? "1" : "0");
                        vip_pricesb = new StringBuilder();
                        vip_pricesb.append(itemVo.vipPrice);
                        commissionsb = new StringBuilder();
                        commissionsb.append(itemVo.commission);
                        commissionRatiosb = new StringBuilder();
                        commissionRatiosb.append(itemVo.commissionRatio);
                        praise_typesb = new StringBuilder();
                        praise_typesb.append(itemVo.getPraiseType());
                        tagsb = new StringBuilder();
                        tagsb.append(itemVo.getSuperdisTag());
                        category1sb = new StringBuilder();
                        category1sb.append(TextUtils.isEmpty(itemVo.cat1stId) ? "" : itemVo.cat1stId);
                        category2sb = new StringBuilder();
                        category2sb.append(TextUtils.isEmpty(itemVo.cat2ndId) ? "" : itemVo.cat2ndId);
                        category3sb = new StringBuilder();
                        category3sb.append(TextUtils.isEmpty(itemVo.cat3rdId) ? "" : itemVo.cat3rdId);
                        brandsb = new StringBuilder();
                        brandsb.append(TextUtils.isEmpty(itemVo.brandStoreSn) ? "" : itemVo.brandStoreSn);
                    } else {
                        goodslistsb.append(",");
                        goodslistsb.append(itemVo.targetId);
                        indexsb.append(",");
                        indexsb.append(firstPosition);
                        selingpointsb.append(',').append(ViewUtils.INSTANCE.hasCreativeInfo(itemVo.creativeInfo) ? '1' : '0');
                        vip_pricesb.append(",");
                        vip_pricesb.append(itemVo.vipPrice);
                        commissionsb.append(",");
                        commissionsb.append(itemVo.commission);
                        commissionRatiosb.append(",");
                        commissionRatiosb.append(itemVo.commissionRatio);
                        praise_typesb.append(",");
                        praise_typesb.append(itemVo.getPraiseType());
                        tagsb.append(",");
                        tagsb.append(itemVo.getSuperdisTag());
                        typesb.append(",");
                        typesb.append(itemVo.getGovernmentSubsidiesCP());
                        lijinsb.append(",");
                        lijinsb.append(CouponSourceMapper.INSTANCE.getCpValue(itemVo.giftCouponSource));
                        category1sb.append(",");
                        category1sb.append(TextUtils.isEmpty(itemVo.cat1stId) ? "" : itemVo.cat1stId);
                        category2sb.append(",");
                        category2sb.append(TextUtils.isEmpty(itemVo.cat2ndId) ? "" : itemVo.cat2ndId);
                        category3sb.append(",");
                        category3sb.append(TextUtils.isEmpty(itemVo.cat3rdId) ? "" : itemVo.cat3rdId);
                        brandsb.append(",");
                        brandsb.append(TextUtils.isEmpty(itemVo.brandStoreSn) ? "" : itemVo.brandStoreSn);
                    }
                    String ext = streamItem.extData != null ? GsonHolder.getGson().toJson(streamItem.extData) : "";
                    if (!TextUtils.isEmpty(ext)) {
                        extDatas.add(JsonParser.parseString(ext));
                    }
                    // The ad code reported is the first non-empty one among the visible goods.
                    if (TextUtils.isEmpty(adCode)) {
                        adCode = itemVo.adCode;
                    }
                    if (!TextUtils.isEmpty(itemVo.__tid)) {
                        mrSet.add(itemVo.__tid);
                    }
                }
                // Child views are matched to positions by their offset from the first visible
                // position.
                View v = mProductListRv.getChildAt((firstPosition - firstvisiblePosition));
                RecyclerView.ViewHolder viewHolder = mProductListRv.getChildViewHolder(v);
                if (viewHolder instanceof SearchGoodGroupViewHolder) {
                    ((SearchGoodGroupViewHolder) viewHolder).doExpose(productModel.keyWord, adCode);
                } else if (viewHolder instanceof SearchBastSellerHolder) {
                    if (streamItem instanceof MixStreamRealTimeBlockbusterBySearchItem) {
                        MixStreamRealTimeBlockbusterBySearchItem goodsItem = (MixStreamRealTimeBlockbusterBySearchItem) streamItem;
                        ((SearchBastSellerHolder) viewHolder).doExpose(goodsItem.rankGoodsListItems, adCode, productModel.keyWord, String.valueOf(goodsItem.rankGoodsListItems.getTid()), productModel.tid);
                    }
                }
            }

            // Visible goods are shared with the context provider even when no event is sent.
            ProductContextProvider.INSTANCE.updateExposeItemInfos(mContextId, exposeItemInfos);
            if (goodslistsb == null || goodslistsb.length() == 0) {
                return;
            }
            JSONObject param = new JSONObject();
            param.put("content", productModel.keyWord)
                    .put("ad_code", adCode == null ? "" : adCode)
                    .put("goodslist", goodslistsb.toString())
                    .put("index", indexsb.toString())
                    .put("mr", StringUtils.defaultZero(TextUtils.join(",", mrSet)))
                    .put("sr", StringUtils.defaultZero(productModel.tid))
                    .put("selling_point", selingpointsb.toString())
                    .put("research_keyword", mReSearchKeyword == null ? "" : mReSearchKeyword)
                    .put("vip_price", vip_pricesb.toString())
                    .put("commission", commissionsb.toString())
                    .put("commission_ratio", commissionRatiosb.toString())
                    .put("praise_type", praise_typesb.toString())
                    .put("type", typesb.toString())
                    .put("tag", tagsb.toString())
                    .put("lijin", lijinsb.toString())
                    .put("category_1st", category1sb.toString())
                    .put("category_2st", category2sb.toString())
                    .put("category_3st", category3sb.toString())
                    .put("brand_sn", brandsb.toString())
                    .put("page", page);
            if (!extDatas.isEmpty()) {
                param.put("ext_data", extDatas);
            }
            EventTracker.logActivityWithParam("active_weixiangke_search_result_goods_expose", param);
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "", e);
        }
    }

    /**
     * Reports the graphic header labels visible now, with their names and ids joined by commas.
     * "mr" is the header tid passed in.
     */
    private void sendHeaderExpose(String mr) {
        if (searchHeadImgLabelMountView == null || CollectionUtils.isEmpty(searchHeadImgLabelMountView.getImageLabels())) {
            return;
        }
        try {
            int firstVisiblePosition = ViewUtils.getRvFirstVisibleItem(searchHeadImgLabelMountView);
            int lastVisiblePosition = ViewUtils.getRvLastVisibleItem(searchHeadImgLabelMountView);
            if (lastVisiblePosition < firstVisiblePosition) {
                return;
            }
            List<String> gids = new ArrayList<>();
            List<String> names = new ArrayList<>();

            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                CategoryLabelItem categoryLabelItem = searchHeadImgLabelMountView.getCurrentItem(i);
                if (categoryLabelItem != null) {
                    gids.add(categoryLabelItem.targetId);
                    names.add(categoryLabelItem.name);
                }
            }
            JsonObject paramObj = new JsonObject();
            paramObj.addProperty("ad_code", mPresenter.getAdCode());
            paramObj.addProperty("name", TextUtils.join(",", names));
            paramObj.addProperty("content", mPresenter.getOrCreateProductModel().keyWord);
            paramObj.addProperty("product_id", TextUtils.join(",", gids));
            paramObj.addProperty("mr", StringUtils.defaultZero(mr));
            paramObj.addProperty("sr", StringUtils.defaultZero(mPresenter.getOrCreateProductModel().tid));

            EventTracker.logActivityWithParam("active_weixiangke_goods_list_head_info_expose", paramObj.toString());
        } catch (Throwable e) {
            Log.e(this.getClass().getSimpleName(), "", e);
        }
    }

    /**
     * Reports the first visible labels after 200 ms and again each time the label strip stops
     * scrolling. The old listener is removed first, so only one listener reports.
     */
    private void sendHeaderImageExposeCp(final String mr) {
        searchHeadImgLabelMountView.postDelayed(() -> {
            sendHeaderExpose(mr);
        }, 200);

        if (mHeaderImageScrollListener != null) {
            searchHeadImgLabelMountView.removeOnScrollListener(mHeaderImageScrollListener);
        }
        mHeaderImageScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//on finish
                    sendHeaderExpose(mr);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        searchHeadImgLabelMountView.addOnScrollListener(mHeaderImageScrollListener);
    }

    /**
     * Enables or disables every sort button, the filter entry and the style switch together.
     * showLoading disables them, and the result callbacks enable them again.
     */
    private void setFilterBarEnable(boolean enable) {
        //设置排序栏是否可以点击
        if (mSortItemContainer != null) {
            for (int i = 0; i < mSortItemContainer.getChildCount(); i++) {
                View childView = mSortItemContainer.getChildAt(i);
                if (childView instanceof TextView) {
                    childView.setEnabled(enable);
                }
            }
        }

        //设置过滤栏是否可以点击
        if (mFilterView != null) {
            mFilterView.setEnabled(enable);
        }

        if (mSwitchStyleTv != null) {
            mSwitchStyleTv.setEnabled(enable);
        }
    }

    private void setFilterViewVisible(boolean visible) {
        mFilterContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Grid mode gets 4 dp of padding on the left, top and right, and the single column gets none;
     * the bottom is always 0.
     */
    private void setProductRvMargin() {
        int leftDp = 4;
        int topDp = 4;
        int rightDp = 4;
        if (isOneRowOneCol) {
            leftDp = 0;
            topDp = 0;
            rightDp = 0;
        }
        int leftMargin = ScreenUtils.dpToPx(leftDp);
        int topMargin = ScreenUtils.dpToPx(topDp);
        int rightMargin = ScreenUtils.dpToPx(rightDp);
        int bottomMargin = 0;
        mProductListRv.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * Colors the chosen view as selected and every other text view as normal, and arrow views
     * other than the chosen one lose their arrow. It also resets pageOffset to "0", so the reload
     * that usually follows starts from the first page.
     */
    private void setSortStatus(int currentSortId, boolean isPriceUp) {
        int green = ContextCompat.getColor(fragmentActivity, ColorRes.sort_text_selected);
        int white = ContextCompat.getColor(fragmentActivity, ColorRes.sort_text_normal);
        if (mSortItemContainer == null) {
            return;
        }
        for (int i = 0; i < mSortItemContainer.getChildCount(); i++) {
            View childView = mSortItemContainer.getChildAt(i);
            if (childView instanceof TextView) {
                if (childView instanceof SortTextView) {
                    if (currentSortId == childView.getId()) {
                        // 1: ascending, 2: descending, 0: no sort arrow
                        ((SortTextView) childView).setTextDrawable(isPriceUp ? 1 : 2);
                    } else {
                        ((SortTextView) childView).setTextDrawable(0);
                    }
                }
                TextView textView = (TextView) childView;
                if (currentSortId == childView.getId()) {
                    textView.setTextColor(green);
                } else {
                    textView.setTextColor(white);
                }
            }
        }
        pageOffset = "0";
    }

    /**
     * On API 23 and newer, measures the status bar, stores its height as both the ranking padding
     * and the default root margin, and sets it as the view's top margin. The ranking header height
     * is fixed at 128 dp.
     */
    private void setupAlphaHeader(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            rankingStatusBarHeightPx = ScreenUtils.getStatusBarHeight(getActivity());
            rootDefaultTopMarginPx = rankingStatusBarHeightPx;
            AndroidUtils.setViewMargins(view, Integer.MAX_VALUE, Integer.MAX_VALUE, rankingStatusBarHeightPx, Integer.MAX_VALUE);
        }
        rankingHeaderContentHeightPx = ScreenUtils.dpToPx(128.0F);
        searchRankingHeader = view.findViewById(ResourceIds.search_ranking_header);
        searchContainerBg = view.findViewById(ResourceIds.search_container_bg);
    }

    /**
     * Shares a claimed gift coupon. Gifts of type three use the helper's own share; others open
     * the product share route with the goods id, ad code, gift id, keyword and this page's id.
     */
    private void shareSearchGiftCoupon(@NonNull OfficialGiftProfitObj officialGiftProfit) {
        String keyword;

        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        if (OfficialGiftProfitHelper.isGiftTypeThree(officialGiftProfit)) {
            OfficialGiftProfitHelper.shareGiftProfit(fragmentActivity, officialGiftProfit);
            return;
        }

        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        if (!TextUtils.isEmpty(officialGiftProfit.goodsId)) {
            params.getParamMap().put("productId", officialGiftProfit.goodsId);
        }
        params.getParamMap().put("entryId", "0");
        params.getParamMap().put("adCode", officialGiftProfit.adCode);
        params.getParamMap().put("giftCouponId", TextUtils.isEmpty(officialGiftProfit.giftId) ? "" : officialGiftProfit.giftId);
        params.getParamMap().put("queryGiftCoupon", "1");
        keyword = this.getSearchKeyWord();
        if (!TextUtils.isEmpty(keyword)) {
            params.getParamMap().put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(mSearchResultCpPage.page_id)) {
            params.getParamMap().put("pageId", mSearchResultCpPage.page_id);
        }
        UrlRouterManager.getInstance().startRoute(fragmentActivity, params);
    }
    /**
     * Highlights the general filter entry only for conditions outside the props already shown in
     * the side bar.
     */
    private boolean shouldHighlightFilterEntry() {
        if (filterModel == null) return false;
        return filterModel.hasChoseConditionIgnoringPids(collectPropGroupPids());
    }

    /**
     * A surprise feed may continue only while no gift float is reserved and no newer feed or
     * search has started since it began.
     */
    private boolean shouldProceedSurpriseCoupon(int feedGeneration) {
        return !mSearchGiftFloatReserved && feedGeneration == mSurpriseCouponFeedGeneration;
    }

    /**
     * Shows a failure. For load more it shows a toast, plus recommended words when the list is
     * empty. For a first page with items it shows the error view and expands the header, and with
     * an empty list it shows recommended words. It ends by clearing isLoadMore.
     */
    private void showErrorEmptyView() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        ProgressDialogHelper.dismissDialog();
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
     * Show requests are dropped while the button is already shown; hide requests always go
     * through. The change is posted so it happens after the current layout.
     */
    private void showGoTopView(boolean needShowGoTopView) {
        if (needShowGoTopView && isTopViewShow) {
            return;
        }
        topView.post(() -> applyGoTopViewVisibility(needShowGoTopView));
    }

    /**
     * Decides which header label strip is visible. Ranking hides all strips and the product
     * header. Otherwise a strip shows only when it has labels and the list has data; under V2 the
     * multi-tab strip wins when active, otherwise the graphic strip shows, and the product header
     * follows the result.
     */
    private void showHeaderImageLabels() {
        if (mAdapter != null && mRootView != null) {
            View linProductHeader = mRootView.findViewById(ResourceIds2.lin_product_header);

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
     * Shows the loading state and disables the filter bar, so the bar cannot start a second
     * request meanwhile.
     */
    private void showLoading() {
        if(mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
        setFilterBarEnable(false);
    }

    /**
     * Opens the value popup for one prop. The popup and its listener are created once and reused,
     * and the listener works through the static forwarders. The current selection for the prop's
     * key, or an empty set, is passed in, and the show is posted so the side bar updates its
     * expanded title first.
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
                        invokeClickPropValueSubitemCp(ProductFilterListFragment.this, propItem, valueSn);
                    } else {
                        invokeUnclickPropValueSubitemCp(ProductFilterListFragment.this, propItem, valueSn);
                    }
                }

                // Confirming stores the values for the group, clears the expanded state, refreshes
                // the side-bar names and the filter highlight, reports the choice and arms the
                // head-image collapse. It then leaves re-search and reloads from offset "0".
                @Override
                public void onConfirm(String pid, SearchPropItem propItem, Set<? extends PropEntity> selectedValues) {
                    if (getFilterModel(ProductFilterListFragment.this) == null) {
                        assignFilterModel(ProductFilterListFragment.this, new SearchFilterModel());
                    }
                    getFilterModel(ProductFilterListFragment.this).replacePropsForPid(pid, selectedValues);
                    setExpandedPropItem(ProductFilterListFragment.this, null);
                    if (getSearchSideLabelMountView(ProductFilterListFragment.this) != null) {
                        getSearchSideLabelMountView(ProductFilterListFragment.this).setExpandedPropType(null);
                        getSearchSideLabelMountView(ProductFilterListFragment.this)
                                .setSelectedPropNames(invokeCollectSelectedPropNames(ProductFilterListFragment.this));
                    }
                    if (getFilterView(ProductFilterListFragment.this) != null) {
                        getFilterView(ProductFilterListFragment.this)
                                .setSelected(invokeShouldHighlightFilterEntry(ProductFilterListFragment.this));
                    }
                    forwardConfirmPropFilter(ProductFilterListFragment.this, propItem, (Set<PropEntity>) selectedValues);
                    setPendingCollapseHeadImage(ProductFilterListFragment.this, true);
                    ProgressDialogHelper.showDialog(ProductFilterListFragment.this.getContext());
                    invokeClearReSearch(ProductFilterListFragment.this);
                    invokeRefreshUpdate(ProductFilterListFragment.this);
                }

                @Override
                public void onDismiss(boolean isBack) {
                    setExpandedPropItem(ProductFilterListFragment.this, null);
                    if (getSearchSideLabelMountView(ProductFilterListFragment.this) != null) {
                        getSearchSideLabelMountView(ProductFilterListFragment.this).setExpandedPropType(null);
                    }
                }

                @Override
                public void onReset(SearchPropItem propItem, Set<? extends PropEntity> selectedValues) {
                    invokeResetPropFilterCp(ProductFilterListFragment.this, propItem, (Set<PropEntity>) selectedValues);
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
            Set<PropEntity> selected = filterModel.getPropsIds().get(key);
            if (selected == null) {
                selected = Collections.emptySet();
            }
            Set<PropEntity> finalSelected = selected;
            searchSideLabelMountView.post(() -> showPropFilterPopupResult(item, finalSelected));
        }
    }

    /**
     * Passes the current goods, the last-page state, the page and the shared request with the
     * current cursor to the batch share screen. The multi-goods switch decides which screen opens.
     */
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
                if (absMixStreamItem instanceof MixStreamGoodsItem) {
                    goodsListItems.add(((MixStreamGoodsItem) absMixStreamItem).goodsItem);
                }
            }
        }

        batchShareListModel.productList = goodsListItems;
        batchShareListModel.isLast = mIsLast; 
        batchShareListModel.isSearchType = true; 
        batchShareListModel.page = page;
        batchShareListModel.productListSearchParam = requestParam;
        // Writes the cursor into the shared request object, which later list requests overwrite
        // again.
        batchShareListModel.productListSearchParam.pageOffset = pageOffset;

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
     * Starts a refresh that replaces the goods after a clicked item. The splice index and
     * requested offset are computed first, the pending values are stored for the response, and the
     * guard is armed to notice user interaction. The cloned request is then sent with the splice
     * index.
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

    /**
     * Central entry for list requests. Ranking mode is redirected, and a missing view, a load-more
     * past the last page or a request already in flight returns early. Otherwise it fills the
     * shared request from the keyword, paging mode, selected labels, sort and filters, records the
     * request kind and sends it.
     */
    private void startListRequest(boolean isLoadMore, boolean isNeedGoTop) {
        if (isRankingMode) {
            startRankingListRequest(isLoadMore, isNeedGoTop);
            return;
        }
        if (!isAdded() || getView() == null){
            return;
        }

        // A first page discards the real-time card data and goods context of the previous list.
        if(!isLoadMore) {
            RealTimeCardManager.INSTANCE.resetData(mMonitorId);
            ProductContextProvider.INSTANCE.resetData(mContextId);
        }

        this.needGoTop = isNeedGoTop;
        mAdapter.setHideFooter(false);
        // Past the last page only the footer changes, and no request is sent.
        if (isLoadMore && mIsLast) {
            showContent();
            mAdapter.setHasMore(false);
            return;
        }
        if (isLoading) {
            return;
        }
        
        // A new first page stops any surprise feed and hides the previous results' coupon bar.
        if (!isLoadMore) {
            mSurpriseCouponFeedGeneration++;
            hideSearchCouponFloatBar("first_page_request");
        }

        FindProductModel productModel = mPresenter.getOrCreateProductModel();

        if (requestParam == null) {
            requestParam = new ProductListSearchParam();
        }

        // During re-search the request uses the recommended keyword, while the search bar keeps
        // the user's keyword.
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

        // Load more cancels an in-flight intent refresh so its result is discarded. In
        // goods-offset mode the offset follows the last goods in the adapter and the page number
        // is omitted; otherwise the page number increments.
        if (isLoadMore) {
            cancelIntentRefresh();
            if (useGoodsOffsetPaging) {
                requestParam.omitPageNo = true;
                requestParam.pageOffset = String.valueOf(getLastGoodsOffsetInAdapter() + 1);
            } else {
                page++;
                requestParam.omitPageNo = false;
                requestParam.pageNo = page;
                productModel.page = page;
            }
        } else {
            // A first page always returns to page-number paging.
            useGoodsOffsetPaging = false;
            page = 1;
            pageOffset = "0";
            requestParam.omitPageNo = false;
            requestParam.pageNo = page;
            productModel.page = page;
        }

        // Under V2 with the multi-tab header, the selected tab label's id is sent; otherwise the
        // legacy label's name is sent. Side labels apply only under V2.
        requestParam.headLabel = isSearchHeaderV2 && useMultiTabHeader
                ? (selectedMultiTabLabel != null ? selectedMultiTabLabel.cateHeadLabelId : null)
                : (categoryLabelItem != null ? categoryLabelItem.name : null);
        requestParam.sideLabelId = isSearchHeaderV2 && selectedSideLabel != null
                ? selectedSideLabel.sideLabelId : null;
        requestParam.pageSize = 14;
        requestParam.sort = String.valueOf(selectModel.sort);
        requestParam.vipService = selectModel.vipService;
        // A goods-offset load more keeps the offset set above.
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
        // Re-search sends only the keyword: filters, prices and labels are cleared from the shared
        // request.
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
        this.isLoadMore = isLoadMore;
        isLoading = true;
        mPresenter.requestListData(requestParam, isLoadMore, mSearchIntentHolder);
    }

    /**
     * Remembers the first recommended keyword and word list. Only on the last page of a result
     * whose total type is "2" does it switch to re-search: load more turns off, filters show, the
     * cursor resets, mIsLast is cleared, and a re-search first page is requested whose results are
     * appended below.
     */
    private void startLoadReSearchList(ProductListEntityV2 result) {
        if (TextUtils.isEmpty(mReSearchKeyword)) {
            mReSearchKeyword = result.recommendWord;
            mPresenter.setKeyword(mReSearchKeyword);
        }
        if (CollectionUtils.isEmpty(mRecommendWordList)) {
            mRecommendWordList = result.recommendWordList;
        }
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
            mIsReSearch = true;
            if (null != this.mAdapter) {
                this.mAdapter.setHasMore(true);
            }
            startListRequest(false, false);
        }
    }

    /**
     * Ranking counterpart of startListRequest. Without a seed goods id it shows a toast and
     * returns to the normal list. Otherwise it applies the same last-page and in-flight guards,
     * advances or resets paging, and sends the ranking request.
     */
    private void startRankingListRequest(boolean append, boolean needGoTop) {
        if (!isAdded() || getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(rankingFirstGoodsId)) {
            ToastUtils.showLongToast("暂无榜单数据");
            if (isRankingMode) {
                exitRankingMode(true);
            }
            return;
        }
        if (!append) {
            RealTimeCardManager.INSTANCE.resetData(mMonitorId);
            ProductContextProvider.INSTANCE.resetData(mContextId);
        }
        this.needGoTop = needGoTop;
        mAdapter.setHideFooter(false);
        if (append && mIsLast) {
            showContent();
            mAdapter.setHasMore(false);
            return;
        }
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
        rankingRequestParam.pageSize = 14;
        this.isLoadMore = append;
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
        if (!isRankingMode && mSearchContainer != null && mSearchContainer.getHeight() > 0) {
            targetHeight = mSearchContainer.getHeight();
        }
        // Writes only on change, because this runs from a layout listener and every write would
        // trigger another layout pass.
        if (placeholder.getLayoutParams().height != targetHeight) {
            placeholder.getLayoutParams().height = targetHeight;
            placeholder.requestLayout();
        }
    }

    /**
     * Re-derives the search bar's translation from the app bar's current offset, with the same
     * clamping as the offset listener, so the bar matches the offset after a restore.
     */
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
        int translationY = Math.min(Math.max(-verticalOffset, 0), resolveHeadScrollDistance());
        mSearchContainer.setTranslationY(translationY);
    }

    /**
     * Reports the query parsing of every result, first page or not: confident brands and
     * categories, crowd attributes, query type, result tid and session id.
     */
    private void trigSearchQpCpIfNeeded(ProductListEntityV2 result) {
        if (result == null) {
            return;
        }
        JsonObject params = new JsonObject();
        ProductListEntityV2.SearchQpInfo qpInfo = result.searchQpInfo;
        if (qpInfo != null) {
            params.addProperty("brand_sn", AndroidUtils.join(
                    qpInfo.confidentBrandSns, Object::toString));
            params.addProperty("category_3st", AndroidUtils.join(
                    qpInfo.confidentCategoryIds, Object::toString));
            params.addProperty("crowd_attr_ids", AndroidUtils.join(
                    qpInfo.crowdAttrIds, Object::toString));
            params.addProperty("query_type", qpInfo.queryType == null ? "" : qpInfo.queryType.toString());
        }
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
        // Checks in order. A reserved gift float or an already started feed means skip. With
        // first-page data and the helper enabled, the feed starts once, using the current
        // generation as its stop check. Otherwise the skip reason tells whether the data or the
        // helper was missing.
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
            mSurpriseCouponFeedStarted = true;
            final int generation = mSurpriseCouponFeedGeneration;
            FindProductModel model = mPresenter.getOrCreateProductModel();
            SearchCouponSmartMateHelper.feedOnSearchFirstPage(
                    this, mPendingSurpriseListData, mSearchIntentHolder,
                    model.adCode, model.tid,
                    () -> shouldProceedSurpriseCouponBoxed(generation),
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
        // A positive minimum gap requires the click to be far enough below the last refresh
        // position. With gap 10, last position 4 and click offset 12, 12 - 4 = 8 is too small. A
        // session position below 0 disables the check.
        int minGap = SearchIntentDetailConfig.getMinGoodsGap();
        if (minGap > 0) {
            int sessionPosition = mSearchIntentHolder.getPosition();
            if (sessionPosition >= 0 && goodsOffset - sessionPosition < minGap) {
                reportIntentRefreshResult(
                        "skipped", "goods_gap_insufficient", "", goodsOffset, -1, null);
                return;
            }
        }
        // The refined keyword is resolved asynchronously, and resolveIntentRefreshKeyword checks
        // again that the fragment is still active.
        mPresenter.resolveIntentKeyword(mSearchIntentHolder, keyword ->
                resolveIntentRefreshKeyword(pending, keyword));
    }

    /**
     * 触发搜索有礼优惠券：bypass 开启时直接请求，否则交给首页任务处理。
     *
     * @param refreshSource 搜索召回来源
     */
    private void tryTriggerSearchGiftCoupon(String refreshSource) {
        mPendingSearchRecallSource = refreshSource;
        if (mSearchGiftCouponController != null) {
            mSearchGiftCouponController.updateSearchRecallSource(refreshSource);
        }
        // With the bypass on, the first call of a session requests the coupon directly with a
        // fixed image key, and later calls are ignored.
        if (isSearchGiftBypassEnabled()) {
            if (mHasHandledSearchGiftHit) {
                SmartLogger.logD("wxk_search_gift bypass skip, already handled");
                SearchGiftFunnelLogger.logStage("smart_task", "skip", "already_handled", "bypass", resolveSearchGiftKeyword());
                return;
            }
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
        // Logged-out users skip unregistering, and the stored page id is kept.
        if (!SessionUtils.isRemembered()) {
            return;
        }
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
        // Ranking results change neither the support flag nor the seed id and category, so the
        // ranking keeps its seed.
        if (citySellEntity == null || isRankingMode) {
            return;
        }
        apiSupportFirstGoodsCatRank = TextUtils.equals("1", citySellEntity.firstGoodsCatRank);
        rankingFirstGoodsId = extractFirstGoodsId(citySellEntity.products);
        rankingThirdClassCat3rdId = extractFirstGoodsCat3rdId(citySellEntity.products);
        refreshFirstGoodsCatRankSupport();
    }

    /**
     * Paints the search bar and status bar in the search background color at the given alpha,
     * clamped to 0..1; 0.5 gives alpha 127 of 255. Outside ranking nothing happens.
     */
    private void updateRankingHeaderAlpha(float alpha) {
        if (!isRankingMode) {
            return;
        }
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

    /**
     * Sets how the header group scrolls. The normal non-V2 list keeps a minimum height of search
     * bar plus filter bar with exit-until-collapsed, so both stay visible, while V2 and ranking
     * use plain scroll with no minimum. Nothing is written when both values are unchanged, because
     * this runs from layout listeners and each write requests layout again.
     */
    private void updateSearchHeaderScrollRange() {
        if (app_bar_layout == null || mSearchContainer == null || searchHeaderScrollGroup == null || searchFilterContainer == null) {
            return;
        }
        int scrollableHeight = 0;
        if (!isSearchHeaderV2 && !isRankingMode) {
            scrollableHeight = mSearchContainer.getHeight() + searchFilterContainer.getHeight();
        }
        int scrollFlags = isSearchHeaderV2 || isRankingMode
                ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                : AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) searchHeaderScrollGroup.getLayoutParams();
        if (searchHeaderScrollGroup.getMinimumHeight() == scrollableHeight
                && params.getScrollFlags() == scrollFlags) {
            return;
        }
        searchHeaderScrollGroup.setMinimumHeight(scrollableHeight);
        params.setScrollFlags(scrollFlags);
        searchHeaderScrollGroup.setLayoutParams(params);
        app_bar_layout.requestLayout();
    }

    /**
     * Opens the search input screen prefilled with the given text, carrying the origin, source and
     * tid when they are set.
     */
    private void updateSearchKeyWord(String keyword) {
        FindProductModel findProductModel = mPresenter.getOrCreateProductModel();
        Intent intent = new Intent(fragmentActivity, SearchShowListActivity.class);
        intent.putExtra("key_action_search_text_show", keyword);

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

    /**
     * The ranking tab shows only when ranking is supported and the V2 header is active, and
     * becoming visible triggers its one-time exposure.
     */
    private void updateSortRankVisibility() {
        if (mSortRankView == null) {
            return;
        }
        boolean show = supportFirstGoodsCatRank && isSearchHeaderV2;
        mSortRankView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            exposeRankingSortTabCp();
        }
    }

    /**
     * Finds the seed goods and returns the target ids of the next two goods without a card style,
     * joined by commas. For goods [A, B(card), C, D] and seed A it returns "C,D". Finding fewer
     * than two, or no seed, gives "".
     */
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

    /**
     * Starts the first load after initView has built the views and the adapter.
     */
    @Override
    protected void initData(View view, Bundle bundle) {
        initVarData();
    }

    @Override
    protected void initListener() {
        mSwitchStyleTv.setOnClickListener(this);
    }

    /**
     * Reads the search model and entrance info from the arguments, then builds the views in order:
     * header stubs and side bar, share button, search bar, loading layout, sort bar, list, style
     * switch, back-to-top button and ranking header. Card monitoring starts and the goods context
     * is registered before the gift controller is created.
     */
    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEntranceInfo = arguments.getString("entranceInfo");
            Serializable serializable = arguments.getSerializable(ProductFilterListFragment.TAG);
            if (serializable instanceof FindProductModel) {
                FindProductModel findProductModel = (FindProductModel) serializable;
                mPresenter.setProductModel(findProductModel);
                mPresenter.setEntranceInfo(mEntranceInfo);
                saveSearchKeyWord = findProductModel.keyWord;
            }
        }
        searchHeadImgLabelMountView = null;
        searchMultiTabHeadMountView = null;
        search_head_img_label_layout_vs = (ViewStub) view.findViewById(ResourceIds2.search_head_img_label_layout_vs);
        search_multi_tab_head_layout_vs = (ViewStub) view.findViewById(ResourceIds2.search_multi_tab_head_layout_vs);
        searchSideLabelMountView = view.findViewById(ResourceIds2.search_side_label);
        searchSideLabelMountView.setOnLabelClick((label, selected) -> onSideLabelSelected(label, selected));

        searchSideLabelMountView.setOnPropTitleClick(p -> onPropTitleTapped(p));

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
        // Card events insert cards into the list through onRealTimeCardEvent, and the presenter
        // receives the same monitor id.
        mMonitorId = RealTimeCardManager.INSTANCE.startMonitor(getLifecycle(), this, (model, position, event) -> onRealTimeCardEvent(view, model, position, event));
        mPresenter.setRealCardConfigId(mMonitorId);

        mContextId = ProductContextProvider.INSTANCE.registerContext();
        // Created last, once the root view, the activity and the view lifecycle owner are
        // available.
        initSearchGiftCoupon(view);
    }

    /**
     * Routes clicks. Sort buttons cycle their order, the ranking button toggles ranking, the
     * filter entry opens the panel, and share, back-to-top and style switch act directly. Every
     * sort action first leaves re-search and, except for the ranking toggle, leaves ranking
     * without reloading, then starts its own reload.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.btn_default) {
            clearReSearch();
            // The default button reloads when the sort was not default, or when leaving ranking
            // with the default sort. With the default sort outside ranking nothing reloads.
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
            // Commission sort cycles none -> 8 (descending) -> 7 (ascending) -> default.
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
            // Price sort cycles none -> 1 (ascending) -> 2 (descending) -> default.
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
            // Sales sort cycles none -> 6 (descending) -> 5 (ascending) -> default.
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
        } else if (id == ResourceIds2.btn_filter || id == ResourceIds.id_filter_view) {
            Intent intent = new Intent(getActivity(), SearchFilterPanelActivity.class);

            // The panel receives the current filters with the saved keyword and the request's head
            // label. A new empty model is created when none exists.
            if (filterModel == null && requestParam != null) {
                filterModel = new SearchFilterModel();
            }
            if (filterModel != null) {
                filterModel.setKeyword(saveSearchKeyWord);
                filterModel.setHeadLabel(requestParam.headLabel);
                intent.putExtra("search_filter_model", filterModel);
            }

            startActivityForResult(intent, 999);
        } else if (id == ResourceIds2.tv_batch_share) {
            // Logged-out users are asked to log in first, and sharing starts in the login
            // callback.
            if (SessionUtils.isRemembered()) {
                startBatchShare();
            } else {
                ((BaseCommonActivity) fragmentActivity).requestLoginForCallback(true, context -> onBatchShareClicked(context));
            }
        } else if (id == ResourceIds2.iv_top) {
            // After scrolling to the top, a pending head-image collapse is applied once instead of
            // expanding the app bar; both are posted so they follow the start of the scroll.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mProductListRv.smoothScrollToPosition(0);
                if (pendingCollapseHeadImage) {
                    pendingCollapseHeadImage = false;
                    app_bar_layout.post(() -> collapseSearchHeadImage());
                } else {
                    app_bar_layout.post(() -> onExpandAppBar());
                }
            }
        } else if (id == ResourceIds2.tv_switch_style) {
            if (!isRankingMode) {
                changeShowStyle();
            }
        }
    }

    /**
     * Filter panel results apply only on RESULT_OK with a model that differs from the current one.
     * The popup then closes, the side-bar names refresh, the change is reported and the list
     * reloads from offset "0".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the filter panel opened from the filter button
        if (requestCode == 999) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            SearchFilterModel newModel = data == null ? null : (SearchFilterModel) data.getSerializableExtra("search_filter_model");

            if (newModel != null && !newModel.deepEquals(filterModel)) {
                filterModel = newModel;
                dismissPropFilterPopup();
                if (searchSideLabelMountView != null) {
                    searchSideLabelMountView.setSelectedPropNames(collectSelectedPropNames());
                }

                reportSearchFilterClick(newModel);

                ProgressDialogHelper.showDialog(getContext());

                clearReSearch();
                refreshUpdate();
            }
        }
    }


    /**
     * Code 11000 is handled separately: a first page shows the loading layout's error for that
     * code, and a load-more shows a toast. Other codes go through showErrorEmptyView. isLoading is
     * cleared last so the next request can start.
     */
    @Override
    public void onFailedRequest(int errorCode) {
        ProgressDialogHelper.dismissDialog();
        if (errorCode == 11000) {
            if (!isLoadMore) {
                mLoadingLayout.showError(errorCode);
            } else {
                ToastUtils.showLongToast("登录后才可查看更多好货分享");
            }
        } else {
            showErrorEmptyView();
        }
        isLoading = false;
    }

    /**
     * A cancelled refresh is closed without a report; otherwise the API failure is reported with
     * the pending values before closing.
     */
    @Override
    public void onIntentRefreshFailed(int errorCode) {
        if (mIntentRefreshCancelled) {
            finishIntentRefresh();
            return;
        }
        reportIntentRefreshResult("discarded", "api_fail", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset,
                mPendingIntentSpliceStart, null);
        finishIntentRefresh();
    }

    /**
     * Stops the work bound to the view before the base class destroys it: pending triggers, the
     * session registration, polling, the popup and the gift controller.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * The goods context registered in initView is cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProductContextProvider.INSTANCE.clear(mContextId);
    }

    /**
     * Applies the header response. The version decides V2, ranking support is re-evaluated, and
     * then the multi-tab or graphic-label header is bound; under V2 the side bar is rebound with
     * the side labels from the last list result.
     */
    @Override
    public void onGetHeaderImageLabelsResult(GoodsListHeadInfo goodsListHeadInfo) {
        if (!FragmentUtils.isActive(this, getActivity())) {
            return;
        }
        searchHeaderTid = goodsListHeadInfo == null ? null : goodsListHeadInfo.tid;
        applyHeaderScrollMode(goodsListHeadInfo != null && TextUtils.equals("v2", goodsListHeadInfo.version));
        refreshFirstGoodsCatRankSupport();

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
    public void onGetRecommendsWords(List wordVOS) {
        if (mAdapter != null && FragmentUtils.isActive(this, getActivity())) {
            mAdapter.setRecWords(wordVOS);
        }
    }

    /**
     * Reports the grid as a waterfall flow to helpers asking through ProductListParams.
     */
    @Override
    public boolean isWaterfallFlow() {
        return !isOneRowOneCol;
    }

    @NonNull
    @Override
    public String getBrandSns() {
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

    /**
     * Keyword of the current model, or "" when unset, so callers never get null despite the
     * annotation.
     */
    @Nullable
    @Override
    public String getSearchKeyWord() {
        if (TextUtils.isEmpty(mPresenter.getOrCreateProductModel().keyWord)) {
            return "";
        }
        return mPresenter.getOrCreateProductModel().keyWord;
    }

    /**
     * Target ids of every goods item in the adapter, on screen or not, joined by commas.
     */
    @NonNull
    @Override
    public String getExposeProductIds() {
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

    /**
     * Threshold from the user life coupon config, or null when no config exists.
     */
    @Nullable
    @Override
    public Integer getCouponInsetCount() {
        RealtimeCardConfig4UserLifeCoupon config = RealTimeCardManager.INSTANCE.getRealtimeCardConfig4UserLifeCoupon();
        if (config == null) {
            return null;
        }
        return config.getSearchResultPageThreshold();
    }

    @Nullable
    @Override
    public String getGoodsListId() {
        return "";
    }

    /**
     * Returns the index, in the adapter's wrapped data list, of the goods with this target id, or
     * -1. Each entry is cast to WrapItemData and its payload checked.
     */
    @Override
    public int getIndexForProductList(@NonNull String productId) {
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

    /**
     * Applies a refresh result. It is dropped and reported when the fragment is inactive, the
     * refresh was superseded by load more, or the user interacted meanwhile. Non-empty goods
     * replace the list from the splice index, the session remembers the keyword and the clicked
     * offset, paging switches to goods offsets with the cursor after the last goods, and a
     * one-time toast may show.
     */
    @Override
    public void onIntentRefreshSuccess(ProductListEntityV2 result, int index) {
        if(!FragmentUtils.isActive(this, fragmentActivity)) {
            finishIntentRefresh();
            return;
        }
        if(mIntentRefreshCancelled) {
            reportIntentRefreshResult("discarded", "superseded_by_load_more", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, null);
            finishIntentRefresh();
            return;
        }
        SearchIntentRefreshGuard guard = mIntentRefreshGuard;
        if(guard != null && guard.isInterrupted()) {
            reportIntentRefreshResult("discarded", "user_interacted", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, null);
            finishIntentRefresh();
            return;
        }
        if(result != null && !CollectionUtils.isEmpty(result.products)) {
            for(AbsMixStreamItem item : result.products) {
                if(item instanceof MixStreamGoodsItem) {
                    ((MixStreamGoodsItem) item).goodsItem._contextId = mContextId;
                }
            }
            mAdapter.replaceFromIndex(index, result.products, mSearchTermSuggestSession);
            mSearchIntentHolder.setLastReturnedKeyword(mPendingIntentRefreshKeyword);
            mSearchIntentHolder.setPosition(mPendingClickedGoodsOffset);
            useGoodsOffsetPaging = true;
            mIsLast = TextUtils.equals(result.isLast, "1");
            mAdapter.setHasMore(!mIsLast);
            // From now on load more asks for the offset after the last goods, for example 41 when
            // the highest offset is 40.
            pageOffset = String.valueOf(getLastGoodsOffsetInAdapter() + 1);
            if(SearchIntentDetailConfig.isToastEnabled() && SearchIntentDetailConfig.tryClaimFirstRun()) {
                ToastUtils.showLongToastResId(StringRes.intentRefreshToast);
            }
            reportIntentRefreshResult("success", "", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, result.tid);
            finishIntentRefresh();
        } else {
            reportIntentRefreshResult("discarded", "empty_products", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, result == null ? "" : result.tid);
            finishIntentRefresh();
        }
    }

    /**
     * Network errors share the failure-view logic and clear isLoading.
     */
    @Override
    public void onNetworkErrorRequest() {
        ProgressDialogHelper.dismissDialog();
        showErrorEmptyView();
        isLoading = false;
    }

    /**
     * Stops suggestion polling and cancels any scheduled detail-return trigger, so neither runs
     * while another screen is in front.
     */
    @Override
    public void onPause() {
        SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
        cancelPendingIntentRefreshTrigger();
        super.onPause();
    }

    /**
     * Login or registration reloads the first page with the stored scroll-to-top choice; logout
     * clears the promoter cache.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS) || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)
                || action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)) {
            startListRequest(false, needGoTop);
        } else if (SessionActions.ACTION_LOGOUT.equals(action)) {
            SearchGiftPromoterHelper.clearCache();
        }
    }

    /**
     * Handles each list or ranking result. After loading state is cleared, a non-ranking first
     * page with goods starts a new intent session, stores page 1 for the surprise coupon and
     * starts the gift flow. Every first page then refreshes side labels and props, prunes stale
     * prop selections and, outside ranking, ranking support. Results go to the re-search or the
     * normal handler, and the adapter receives keyword and ad code when it has items.
     */
    @Override
    public void onRequestProductListDataSuccess(ProductListEntityV2 listData, boolean isLoadMore) {
        ProgressDialogHelper.dismissDialog();
        isLoading = false;
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        // 恢复 AppBarLayout 子 View 的滚动标志
        if (app_bar_layout != null) {
            // Scroll flags that the no-result view removed are restored for any new result.
            AppBarScrollFlagsKt.restoreChildrenScrollFlags(app_bar_layout);
        }
        if (listData != null && !CollectionUtils.isEmpty(listData.products)) {
            // 更新ContextId
            for (AbsMixStreamItem item : listData.products) {
                if (item instanceof MixStreamGoodsItem) {
                    ((MixStreamGoodsItem) item).goodsItem._contextId = mContextId;
                }
            }
            if (!isLoadMore && !isRankingMode) {
                // 缓存 qpInfo 并开启新的搜索会话
                mSearchQpInf = listData.searchQpInfo;

                String top1Cat2ndId = computeTop1Cat2ndId(listData.products);
                mSearchIntentHolder.start(listData.searchQpInfo, getSearchKeyWord(), top1Cat2ndId);
                mSearchTermSuggestSession.onSessionChanged(mSearchIntentHolder.getSessionId(), listData.tid);
                if(page == 1) {
                    mPendingSurpriseListData = listData;
                }
                tryTriggerSearchGiftCoupon(listData.searchRecallSource);
            }
        }
        setFilterBarEnable(true);
        if (!isLoadMore) {
            latestSideLabels = listData == null || listData.sideLabels == null
                    ? Collections.<SearchSideLabel>emptyList() : listData.sideLabels;
            latestPropGroup = listData == null ? null : listData.propGroup;
            prunePropSelectionsAgainstGroup(latestPropGroup);
            bindSideLabels(latestSideLabels);
            if (!isRankingMode) {
                updateFirstGoodsCatRankSupport(listData);
            }
        }
        if (mIsReSearch) {
            onReSearchDataLoaded(listData, isLoadMore);
        } else {
            onDataLoaded(listData, isLoadMore);
        }
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (mBatchShareTV != null) {
                mBatchShareTV.setVisibility(View.VISIBLE);
            }
            FindProductModel newmodel = mPresenter.getOrCreateProductModel();
            mAdapter.setAdCode(newmodel.adCode);
            mAdapter.setKeyword(newmodel.keyWord);
            mAdapter.setSr(newmodel.tid);
            if (listData != null) {
                mAdapter.setSeasonSearch(listData.seasonSearch);
            }
        }
        trigSearchQpCpIfNeeded(listData);
    }

    /**
     * Each resume sends the page properties again, checks real-time cards and handles a pending
     * return from a goods detail page, in that order.
     */
    @Override
    public void onResume() {
        super.onResume();
        cpPage();
        //实时卡片
        RealTimeCardManager.INSTANCE.checkToRealTimeCard(getLifecycle(), mMonitorId);
        dispatchDetailReturnOnResume();
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            sendExpose();
        }
    }

    /**
     * Adds the login, registration and logout broadcasts to those the base class listens for.
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();

        if (actions != null && actions.length > 0) {
            Collections.addAll(list, actions);
        }
        list.add(SessionActions.ACTION_LOGIN_SUCCESS);
        list.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        list.add(SessionActions.ACTION_REGISTER_SUCCESS);
        list.add(SessionActions.ACTION_LOGOUT);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragmentProductFilterList;
    }

    @NonNull
    @Override
    public String realTimeScene() {
        return SceneCode.SEARCH_LIST.name();
    }

    /**
     * Asks the presenter to refresh on its next load.
     */
    public void resetLoadBillState() {
        mPresenter.setNeedRefresh(true);
    }

    /**
     * Starts a completely new search. The old session ends, suggestions stop, filters and head
     * labels clear, paging resets and the model is replaced. Views and state are then rebuilt, and
     * the first page and header labels are requested before the page-view record is sent. A null
     * model is ignored.
     */
    public void setKeyword(FindProductModel productModel) {
        if(productModel != null) {
            resetSearchNoshareSession();
            SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
            mSearchTermSuggestSession.reset();
            if (filterModel != null) {
                filterModel.reset();//重置筛选数据
                filterModel.setKeyword(null);
                //清空头部标签
                filterModel.setHeadLabel(null);
            }

            pageOffset = "0";
            mIsLast = false;
            isLoading = false;
            mPresenter.setProductModel(productModel);

            saveSearchKeyWord = productModel.keyWord;
            initAllViewData();
            clearReSearch();
            initVarData();
            cpPage();
        }
    }

    /**
     * Shows the list content and re-enables the filter bar, but only while the fragment is still
     * active.
     */
    @Override
    public void showContent() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
        setFilterBarEnable(true);
    }

    /**
     * 智能顾问跳转搜索列表后展示的列表业务特惠券。
     * callId 须与当前搜索会话的 session_id 一致才展示；generalCallId 为空时由列表商品生成 goodsIds。
     */
    public void showSearchCouponFromSmartMate(@NonNull ListWxkCouponRspModel.ListItemWxkCouponModel coupon,
                                              @Nullable String callId,
                                              @Nullable String generalCallId) {
        // Checks in order that the config is enabled, the float bar and activity exist, no gift
        // float is reserved, and the call id equals the current session id. Goods are picked from
        // the stored first page. If no goods ids remain after matching, nothing shows. The gift
        // bar hides before the coupon bar appears.
        if (!SurpriseCouponListConfig.isEnabled()) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: config_disabled");
            return;
        }
        if (mSearchCouponFloatBarView == null || fragmentActivity == null) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: float_bar_or_activity_null");
            return;
        }
        if (mSearchGiftFloatReserved) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: search_gift_float_reserved");
            return;
        }
        String currentSessionId = mSearchIntentHolder.getSessionId();
        if (TextUtils.isEmpty(callId)
                || TextUtils.isEmpty(currentSessionId)
                || !callId.equals(currentSessionId)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: session_mismatch bound="
                    + callId + ", current=" + currentSessionId);
            return;
        }
        List<AbsMixStreamItem> pendingProducts = mPendingSurpriseListData == null
                ? null : mPendingSurpriseListData.products;
        String normalizedGoodsIds = generalCallId == null ? "" : generalCallId.trim();
        List<GoodsListQueryEntity.GoodsListItemVo> goodsList =
                buildSearchCouponGoodsList(pendingProducts, normalizedGoodsIds);
        String goodsIds = TextUtils.isEmpty(normalizedGoodsIds)
                ? buildSearchCouponGoodsIds(goodsList) : normalizedGoodsIds;
        if (TextUtils.isEmpty(goodsIds)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: empty matched goodsIds");
            return;
        }
        if (mSearchGiftFloatBarView != null) {
            mSearchGiftFloatBarView.hide(false);
        }
        mSurpriseCouponBoundSessionId = callId;
        SmartLogger.logD("wxk_surprise_coupon_list show float activeId=" + coupon.activeId
                + ", name=" + coupon.name + ", sessionId=" + callId + ", goodsIds=" + goodsIds);
        SearchCouponShareHelper.showSearchCouponFloatBar(
                mSearchCouponFloatBarView, coupon, goodsIds, goodsList, fragmentActivity, null);
    }

    /**
     * Codes 1, 5 and 7 are the ascending orders; exitRankingMode uses this to restore the arrow
     * direction.
     */
    private boolean isSortViewUp(int direction) {
        return direction == 1 || direction == 5 || direction == 7;
    }

    /**
     * Fixed scene value reported for list-stay coupons.
     */
    @Override
    public int getListStayCouponScene() {
        return 3;
    }
}
