package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.ad.GoodsListView;
import app.session.SessionActions;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.ProductListEntityV2;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.realTime.SceneCode;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchIntentDetailConfig;
import com.jalsalia.vswxk.promotion.search.SearchIntentRefreshGuard;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCoordinator;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession;
import com.jalsalia.vswxk.promotion.search.SurpriseCouponListConfig;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.utils.AppBarScrollFlagsKt;
import com.jalsalia.vswxk.promotion.ui.utils.SearchCouponShareHelper;
import com.jalsalia.vswxk.promotion.ui.view.SearchCouponFloatBarView;
import com.jalsalia.vswxk.promotion.ui.view.SearchGiftFloatBarView;
import com.jalsalia.vswxk.smartmate.business.SearchGiftPromoterHelper;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {

    private ProductListAdapter mAdapter;
    private View mBatchShareTV;
    private SearchFilterModel filterModel;
    private int page = 1;
    private String pageOffset = "0";

    private boolean mIsLast;
    private LoadingLayout4Home mLoadingLayout;
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private boolean isLoading = false;

    /* 搜索关键字 */
    private String saveSearchKeyWord = null;
    /** 侧标签 */
    private List<SearchSideLabel> latestSideLabels = Collections.emptyList();

    /** 列表返回的 propGroup */
    @Nullable
    private SearchPropGroup latestPropGroup;
    private boolean isRankingMode;

    private String mMonitorId = "";

    private String mContextId = "";

    private boolean mIsReSearch;
    private boolean needGoTop;

    private ProductListEntityV2.SearchQpInfo mSearchQpInf;

    private AppBarLayout app_bar_layout;

    private SearchIntentRefreshGuard mIntentRefreshGuard;
    private String mPendingIntentRefreshKeyword;
    private SearchCouponFloatBarView mSearchCouponFloatBarView;
    private final SearchIntentSession mSearchIntentHolder = new SearchIntentSession();
    /**
     * Set to true only after a successful intent refresh.
     */
    private boolean useGoodsOffsetPaging = false;
    /**
     * When true, a later intent refresh result is discarded as superseded by load more.
     */
    private boolean mIntentRefreshCancelled = false;
    /**
     * Becomes the session position only when the intent refresh succeeds.
     */
    private int mPendingClickedGoodsOffset = 0;
    private final SearchTermSuggestSession mSearchTermSuggestSession = new SearchTermSuggestSession();

    /**
     * Every exit ends in finishIntentRefresh so the pending refresh state is always released. The
     * checks run in a fixed order: an inactive fragment drops the result without a report, then a
     * load-more cancellation, then user interaction. Only the last two are reported as discarded.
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
            // The replaced goods get the current context id, the same way a normal list response
            // does.
            for(AbsMixStreamItem item : result.products) {
                if(item instanceof MixStreamGoodsItem) {
                    ((MixStreamGoodsItem) item).goodsItem._contextId = mContextId;
                }
            }
            // Products from index onward are replaced before pageOffset is recomputed, because
            // getLastGoodsOffsetInAdapter reads the adapter after the replacement.
            mAdapter.replaceFromIndex(index, result.products, mSearchTermSuggestSession);
            mSearchIntentHolder.setLastReturnedKeyword(mPendingIntentRefreshKeyword);
            mSearchIntentHolder.setPosition(mPendingClickedGoodsOffset);
            useGoodsOffsetPaging = true;
            // Only "1" marks the last page. Any other value, including null, keeps load-more
            // enabled.
            mIsLast = TextUtils.equals(result.isLast, "1");
            mAdapter.setHasMore(!mIsLast);
            // After this point paging continues by goods offset. For example, if the last goods
            // offset is 39, the next request uses pageOffset "40".
            pageOffset = String.valueOf(getLastGoodsOffsetInAdapter() + 1);
            // Short-circuit order matters here. The first-run claim is consumed only when the
            // toast is enabled.
            if(SearchIntentDetailConfig.isToastEnabled() && SearchIntentDetailConfig.tryClaimFirstRun()) {
                ToastUtils.showLongToastResId(StringRes.intentRefreshToast);
            }
            reportIntentRefreshResult("success", "", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, result.tid);
            finishIntentRefresh();
        } else {
            // A null result is reported with an empty tid.
            reportIntentRefreshResult("discarded", "empty_products", mPendingIntentRefreshKeyword, mPendingClickedGoodsOffset, index, result == null ? "" : result.tid);
            finishIntentRefresh();
        }
    }

    /**
     * Clears the loading flag just as a successful response does, so a later request can start.
     */
    @Override
    public void onNetworkErrorRequest() {
        ProgressDialogHelper.dismissDialog();
        showErrorEmptyView();
        isLoading = false;
    }

    @Override
    public void onPause() {
        // Polling stops and the pending intent refresh trigger is cancelled before the fragment
        // pauses.
        SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
        cancelPendingIntentRefreshTrigger();
        super.onPause();
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS) || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)
                || action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)) {
            // Any login or registration reloads the list and keeps the current go-to-top choice.
            startListRequest(false, needGoTop);
        } else if (SessionActions.ACTION_LOGOUT.equals(action)) {
            SearchGiftPromoterHelper.clearCache();
        }
    }

    @Override
    public void onRequestProductListDataSuccess(ProductListEntityV2 listData, boolean isLoadMore) {
        ProgressDialogHelper.dismissDialog();
        // The dialog and the loading flag are cleared before the active check, so a late response
        // to a detached fragment does not leave loading stuck.
        isLoading = false;
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        // 恢复 AppBarLayout 子 View 的滚动标志
        if (app_bar_layout != null) {
            AppBarScrollFlagsKt.restoreChildrenScrollFlags(app_bar_layout);
        }
        if (listData != null && !CollectionUtils.isEmpty(listData.products)) {
            // 更新ContextId
            for (AbsMixStreamItem item : listData.products) {
                if (item instanceof MixStreamGoodsItem) {
                    ((MixStreamGoodsItem) item).goodsItem._contextId = mContextId;
                }
            }
            // Only a non-ranking, non-load-more response starts a new intent session. Load-more
            // pages and ranking mode keep the existing session id.
            if (!isLoadMore && !isRankingMode) {
                // 缓存 qpInfo 并开启新的搜索会话
                mSearchQpInf = listData.searchQpInfo;

                String top1Cat2ndId = computeTop1Cat2ndId(listData.products);
                mSearchIntentHolder.start(listData.searchQpInfo, getSearchKeyWord(), top1Cat2ndId);
                mSearchTermSuggestSession.onSessionChanged(mSearchIntentHolder.getSessionId(), listData.tid);
                // Only first-page data is kept for the smart-mate coupon.
                // showSearchCouponFromSmartMate builds its goods list from these products.
                if(page == 1) {
                    mPendingSurpriseListData = listData;
                }
                tryTriggerSearchGiftCoupon(listData.searchRecallSource);
            }
        }
        setFilterBarEnable(true);
        // Runs even when listData is null. Side labels fall back to an empty list and propGroup to
        // null, and prop selections are pruned against the new group.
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
        // Adapter metadata is set only once the list has items, after the data has been bound.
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

    @Override
    protected String[] provideBroadcastActions() {
        String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();

        // Superclass actions are kept. A null or empty array adds nothing.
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

    public void resetLoadBillState() {
        mPresenter.setNeedRefresh(true);
    }

    public void setKeyword(FindProductModel productModel) {
        // A null model is ignored and leaves all state unchanged.
        if(productModel != null) {
            resetSearchNoshareSession();
            // Polling is stopped before the suggest session is reset, so the cleared session is
            // not polled.
            SearchTermSuggestCoordinator.stopPolling(mSearchTermSuggestSession);
            mSearchTermSuggestSession.reset();
            if (filterModel != null) {
                filterModel.reset();//重置筛选数据
                filterModel.setKeyword(null);
                //清空头部标签
                filterModel.setHeadLabel(null);
            }

            // Paging is reset to its initial values before the new model is handed to the
            // presenter.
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

    // 搜索页特惠券浮层，与 mSearchCouponFloatBarView 互斥
    @Nullable private SearchGiftFloatBarView mSearchGiftFloatBarView;
    /**
     * While true, the smart-mate coupon float is never shown.
     */
    private boolean mSearchGiftFloatReserved = false;
    @Nullable private ProductListEntityV2 mPendingSurpriseListData;
    // 绑定到当前搜索会话期间返回的 surpriseCoupon；真正展示前仍需校验 session 未变化。
    @Nullable private String mSurpriseCouponBoundSessionId;

    /**
     * 智能顾问跳转搜索列表后展示的列表业务特惠券。
     * callId 须与当前搜索会话的 session_id 一致才展示；generalCallId 为空时由列表商品生成 goodsIds。
     */
    public void showSearchCouponFromSmartMate(@NonNull ListWxkCouponRspModel.ListItemWxkCouponModel coupon,
                                              @Nullable String callId,
                                              @Nullable String generalCallId) {
        // Checks run in order: config, views, gift float reservation, then session match. Each one
        // logs a skip reason and returns.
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
        // The coupon is shown only for the session that requested it. An empty call id or an empty
        // current session always skips.
        if (TextUtils.isEmpty(callId)
                || TextUtils.isEmpty(currentSessionId)
                || !callId.equals(currentSessionId)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: session_mismatch bound="
                    + callId + ", current=" + currentSessionId);
            return;
        }
        List<AbsMixStreamItem> pendingProducts = mPendingSurpriseListData == null
                ? null : mPendingSurpriseListData.products;
        // A whitespace-only generalCallId counts as empty, so the goods ids are built from the
        // pending list products.
        String normalizedGoodsIds = generalCallId == null ? "" : generalCallId.trim();
        List<GoodsListQueryEntity.GoodsListItemVo> goodsList =
                buildSearchCouponGoodsList(pendingProducts, normalizedGoodsIds);
        String goodsIds = TextUtils.isEmpty(normalizedGoodsIds)
                ? buildSearchCouponGoodsIds(goodsList) : normalizedGoodsIds;
        // With no matched goods ids nothing is shown and no session is bound.
        if (TextUtils.isEmpty(goodsIds)) {
            SmartLogger.logD("wxk_surprise_coupon_list skip show: empty matched goodsIds");
            return;
        }
        // The gift float is hidden first, so the two floats are never visible together.
        if (mSearchGiftFloatBarView != null) {
            mSearchGiftFloatBarView.hide(false);
        }
        // The bound session id is recorded only after every check has passed.
        mSurpriseCouponBoundSessionId = callId;
        SmartLogger.logD("wxk_surprise_coupon_list show float activeId=" + coupon.activeId
                + ", name=" + coupon.name + ", sessionId=" + callId + ", goodsIds=" + goodsIds);
        SearchCouponShareHelper.showSearchCouponFloatBar(
                mSearchCouponFloatBarView, coupon, goodsIds, goodsList, fragmentActivity, null);
    }

    private boolean isSortViewUp(int direction) {
        return direction == 1 || direction == 5 || direction == 7;
    }

    @Override
    public int getListStayCouponScene() {
        return 3;
    }

}
