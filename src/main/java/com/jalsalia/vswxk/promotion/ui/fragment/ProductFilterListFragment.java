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
import com.jalsalia.vswxk.main.ui.manager.CommonParams;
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

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, CommonParams, SearchTermSuggestRecyclerProvider {

    public final static int REQUEST_SEARCH_FILTER_PANEL = 999;

    public static String TAG = "Product_Fragment";
    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();
    private static final boolean ALPHA_HEADER = true;

    private RecyclerView mProductListRv;
    private ImageView topView;
    private TextView searchTv;
    private View mBatchShareTV;
    private TextView mSwitchStyleTv;
    /**
     * Page numbers start at 1; pageOffset below starts at "0".
     */
    private int page = 1;

    private RecyclerView.ItemDecoration mItemDecoration1Row1;
    private RecyclerView.ItemDecoration mItemDecoration1Row2;

    private boolean mIsReSearch;

    private LoadingLayout4Home mLoadingLayout;

    private List<String> mRecommendWordList;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private ProductSelectModel selectModel = new ProductSelectModel();

    /** 筛选弹窗 */
    private SearchPropFilterPopup searchPropFilterPopup;
    private SearchFilterModel filterModel;
    private String mReSearchKeyword;
    /** 当前展开的筛选项 */
    @Nullable
    private SearchPropItem expandedPropItem;
    /** 当前筛选项分组 */
    @Nullable
    private SearchPropGroup latestPropGroup;
    private String mEntranceInfo;
    private final FirstGoodsCatRankParam rankingRequestParam = new FirstGoodsCatRankParam();
    private ProductListSearchParam requestParam = new ProductListSearchParam();
    private String searchHeaderTid;
    private boolean apiSupportFirstGoodsCatRank;
    private boolean isSearchHeaderV2;
    /** 是否使用 goodsOffSet + page 翻页 */
    private boolean useGoodsOffsetPaging = false;
    private boolean mIntentRefreshCancelled = false;
    private boolean mIntentRefreshInFlight = false;
    private int mIntentRefreshScheduleGeneration;
    private SearchIntentRefreshGuard mIntentRefreshGuard;

    /** 待执行的意图刷新 runnable 引用 */
    @Nullable
    private Runnable mPendingIntentRefreshRunnable;

    private boolean needGoTop;
    private SearchCouponFloatBarView mSearchCouponFloatBarView;
    private SearchGiftFloatBarView mSearchGiftFloatBarView;
    private SearchGiftCouponController mSearchGiftCouponController;
    private View mFilterContainer;
    private LinearLayout mSortItemContainer;
    private View mSortRankView;
    private TextView mFilterView; //更多筛选项View
    private ProductListEntityV2.SearchQpInfo mSearchQpInf;
    private String mPendingIntentRefreshKeyword;
    /**
     * Stays -1 until a pending intent splice start is recorded.
     */
    private int mPendingIntentSpliceStart = -1;
    private int mPendingClickedGoodsOffset = 0;
    private int mPendingRequestPageOffset = 0;
    private int mPendingSpliceMode = 1;
    /**
     * Delay, in milliseconds, for the intent refresh scheduled on return from a detail page.
     */
    private static final long INTENT_REFRESH_DETAIL_RETURN_DELAY_MS = 300;
    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();
    private int mSuggestPageIndex = 1;
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");
    private String mSmartMateRegisterPageId = null;
    private String mPendingSearchRecallSource = null;

    private boolean mHasSentSearchResultScroll = false;
    private boolean mHasUserScrolledSearchResult = false;
    private boolean mSearchCpPageEntered = false;
    private boolean mHasHandledSearchGiftHit = false;
    private boolean mSearchGiftFloatReserved = false;
    private boolean mSurpriseCouponFeedStarted = false;
    private int mSurpriseCouponFeedGeneration = 0;
    @Nullable
    private String mSurpriseCouponBoundSessionId = null;
    private ProductListEntityV2 mPendingSurpriseListData = null;

    /**
     * Adds one real-time card at the given adapter position. Each style maps to a pair of item
     * types: the first for the one-row-one-column layout, the second for the grid. Unknown styles
     * and null payloads add nothing.
     */
    private void addRealCardData(RealTimeCardModel model, int position) {
        //卡片数据
        CardStyle cardStyle = CardStyle.Companion.from(model.getCardStyle());
        if(cardStyle == null) return;
        if (cardStyle == CardStyle.PRICE_CUT_GOODS || cardStyle == CardStyle.STOCK_UP_GOODS) {
            GoodsListQueryEntity.GoodsListItemVo goodsItem = model.getGoodsItem();
            if(goodsItem == null) return;
            goodsItem._cardStyle = cardStyle;
            // Only goods cards carry the context id; the other card styles get just the extra
            // data.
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
            // This branch checks no payload. The card is appended with whatever getWxkCoupon
            // returns.
            MixStreamRealTmeCardCoupon couponItem = new MixStreamRealTmeCardCoupon();
            couponItem.couponItem = model.getWxkCoupon();
            if (isOneRowOneCol) {
                mAdapter.appendData(position, new WrapItemData(21, couponItem));
            } else {
                mAdapter.appendData(position, new WrapItemData(22, couponItem));
            }
        }
    }

    private ProductListAdapter mAdapter;
    private boolean mIsLast;

    private int lastNormalSortViewId = ResourceIds.sort_default_item;

    private boolean isLoadMore = false;
    private String pageOffset = "0";
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private boolean isOneRowOneCol = true;
    private boolean isLoading = false;

    /**
     * Both animations are loaded with the application context at construction, so they exist
     * before the fragment is attached.
     */
    private final Animation mTopViewEnterAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_enter);
    private final Animation mTopViewExitAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_exit);

    private View mSearchContainer;
    private View searchContainerBg;

    private String saveSearchKeyWord = null;

    private boolean enableLoadMore = true;
    private boolean isTopViewShow;

    private View searchFilterContainer;
    private View searchHeaderScrollGroup;
    private AppBarLayout app_bar_layout;
    private View searchHeaderListenerHost;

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
    private ViewStub search_multi_tab_head_layout_vs;
    private ViewStub search_head_img_label_layout_vs;
    private View searchRankingHeader;
    private boolean isRankingMode;
    private String rankingFirstGoodsId;
    private String rankingThirdClassCat3rdId;
    private boolean supportFirstGoodsCatRank;
    private boolean pendingCollapseHeadImage;
    private boolean rankingSortTabExposeReported;
    private int rankingStatusBarHeightPx;
    private int rankingHeaderContentHeightPx;
    private int rootDefaultTopMarginPx;
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;

    private String mMonitorId = "";
    private String mContextId = "";

    /**
     * Joins two comma-separated values without stray commas and never returns null. ("a","b")
     * gives "a,b", (null,"b") gives "b", ("a","") gives "a", and (null,null) gives "".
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
     * The flag is stored even when the app bar is not yet available, so later calls see the
     * current mode.
     */
    private void applyHeaderScrollMode(boolean isSearchHeaderV2) {
        this.isSearchHeaderV2 = isSearchHeaderV2;
        if (app_bar_layout == null) {
            return;
        }
        app_bar_layout.setTag(ResourceIds.tag_search_header_v2, isSearchHeaderV2);
        // 非 V2 头部时清掉左侧标签的选中状态并隐藏
        if (!isSearchHeaderV2 && searchSideLabelMountView != null) {
            selectedSideLabel = null;
            latestPropGroup = null;
            dismissPropFilterPopup();
            searchSideLabelMountView.clearSelectedLabel();
            searchSideLabelMountView.setVisibility(View.GONE);
        }
        // The scroll range is refreshed on every call, even when the mode is unchanged.
        updateSearchHeaderScrollRange();
    }

    /** 榜单沉浸式：根布局顶部外边距清零，搜索栏以状态栏高度作为顶部内边距；退出时恢复。 */
    private void applyRankingImmersiveLayout(boolean immersive) {
        if (mRootView == null) {
            return;
        }
        if (rankingStatusBarHeightPx <= 0 && getActivity() != null) {
            rankingStatusBarHeightPx = ScreenUtils.getStatusBarHeight(getActivity());
            rootDefaultTopMarginPx = rankingStatusBarHeightPx;
        }
        // The header content height is fixed at 128dp, converted to pixels once and reused on
        // every toggle.
        if (rankingHeaderContentHeightPx <= 0) {
            rankingHeaderContentHeightPx = ScreenUtils.dip2px(128.0F);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        if (immersive) {
            if (rootDefaultTopMarginPx <= 0) {
                rootDefaultTopMarginPx = layoutParams.topMargin;
            }
            // Zero top margin lets the root draw under the status bar. The search bar then takes
            // the status bar height as top padding so its content stays below the bar.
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
                StatusBarHelper.applyStatusBar(getActivity().getWindow());
            }
        } else {
            // Restoring falls back to the status bar height when no default margin was ever
            // recorded. The root is never left at the zero margin set for immersive mode.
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
     * Switches the whole screen into or out of ranking mode. Layout first, then tags and
     * visibility, then list style, with the scroll range last.
     */
    private void applyRankingModeUi(boolean rankingMode) {
        applyRankingImmersiveLayout(rankingMode);
        if (app_bar_layout != null) {
            app_bar_layout.setTag(ResourceIds.tag_ranking_mode, rankingMode);
            // In ranking mode the app bar is tagged as a V2 header even when isSearchHeaderV2 is
            // false. Leaving ranking restores the real flag.
            app_bar_layout.setTag(ResourceIds.tag_search_header_v2, rankingMode || isSearchHeaderV2);
        }
        if (searchRankingHeader != null) {
            searchRankingHeader.setVisibility(rankingMode ? View.VISIBLE : View.GONE);
        }
        // The hidden ranking header is only hidden on entry; leaving ranking does not show it
        // again.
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
        // The placeholder is synced only when the layout actually contains it.
        if ((mRootView != null ? mRootView.findViewById(ResourceIds.search_height_placeholder) : null) != null) {
            syncSearchHeightPlaceholder();
        }
        if (mSearchContainer != null) {
            if (rankingMode) {
                // 榜单模式下搜索栏背景透明
                mSearchContainer.setBackgroundColor(0);
            } else {
                // requireContext is reached only outside ranking mode and with a search container.
                // It throws if the fragment is detached.
                mSearchContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.search_header_bg));
            }
        }
        if (searchContainerBg != null) {
            // The background overlay is reset to transparent in both modes; scrolling raises it
            // again.
            searchContainerBg.setAlpha(0.0F);
        }
        View normalSortBar = mRootView != null ? mRootView.findViewById(ResourceIds.normal_sort_bar) : null;
        View switchStyleDivider = mRootView != null ? mRootView.findViewById(ResourceIds.switch_style_divider) : null;
        if (normalSortBar != null) {
            normalSortBar.setVisibility(rankingMode ? View.GONE : View.VISIBLE);
        }
        // The style switch and its divider are hidden on large screens and shown otherwise. This
        // runs only outside ranking mode.
        if (!rankingMode) {
            if (mSwitchStyleTv != null) {
                mSwitchStyleTv.setVisibility(DisplayUtils.isLargeScreen(getContext()) ? View.GONE : View.VISIBLE);
            }
            if (switchStyleDivider != null) {
                switchStyleDivider.setVisibility(!DisplayUtils.isLargeScreen(getContext()) ? View.VISIBLE : View.GONE);
            }
        }
        // Ranking mode only supports one row, one column. If the grid style was active, the flag,
        // adapter style, switch icon, decorations and layout manager are all switched together so
        // they stay consistent.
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
                    for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
                        mProductListRv.removeItemDecorationAt(i);
                    }
                    // Margin and decoration are rebuilt before the layout manager is replaced, so
                    // the new manager lays out with the one-row spacing.
                    setProductRvMargin();
                    mProductListRv.addItemDecoration(getItemDecoration());
                    mProductListRv.setLayoutManager(getLayoutManager());
                }
            }
            // Entering ranking starts with a fully transparent header and a fresh scroll state,
            // whatever the previous scroll position was.
            updateRankingHeaderAlpha(0.0F);
            resetRankingScrollState();
        } else {
            if (app_bar_layout != null) {
                app_bar_layout.setTag(ResourceIds.tag_ranking_mode, Boolean.FALSE);
                app_bar_layout.setTag(ResourceIds.tag_search_header_v2, isSearchHeaderV2);
            }
            if (getActivity() != null) {
                StatusBarHelper.applyStatusBar(getActivity().getWindow());
            }
            // Leaving ranking brings back the header image labels hidden above and the normal
            // header scroll state.
            showHeaderImageLabels();
            restoreNormalHeaderScrollState();
        }
        // The scroll range is recomputed last because the visibility changes above alter header
        // heights.
        updateSearchHeaderScrollRange();
    }
}
