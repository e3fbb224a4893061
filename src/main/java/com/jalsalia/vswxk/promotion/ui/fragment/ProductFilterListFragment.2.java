package com.jalsalia.vswxk.promotion.ui.fragment;

import panel.ItemPanel;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.model.SearchFilterModel;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.PropEntity;
import com.jalsalia.vswxk.main.model.entity.SearchPropGroup;
import com.jalsalia.vswxk.main.model.entity.SearchPropItem;
import com.jalsalia.vswxk.main.model.entity.SearchSideLabel;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.model.reponse.GoodsListHeadInfo;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabGroup;
import com.jalsalia.vswxk.main.model.reponse.SearchMultiTabLabel;
import com.jalsalia.vswxk.main.model.request.ProductListSearchParam;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchMultiTabHeadMountView;
import com.jalsalia.vswxk.promotion.ui.view.SearchSideLabelMountView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品列表
 */
public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener
        , ItemPanel, ProductListParams, SearchTermSuggestRecyclerProvider {
        private RecyclerView mProductListRv;
    private TextView mSwitchStyleTv;
    private ProductListAdapter mAdapter;

    private ProductListSearchParam requestParam = new ProductListSearchParam();

    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private boolean isOneRowOneCol = true;
    private SearchFilterModel filterModel;
    private CategoryLabelItem categoryLabelItem = null;
    private View searchRankingHeader;
    private String searchHeaderTid;
    private boolean isSearchHeaderV2;
    private String rankingThirdClassCat3rdId;
    private ViewStub search_head_img_label_layout_vs;
    private ViewStub search_multi_tab_head_layout_vs;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;
    private View mSearchContainer;
    private SearchSideLabelMountView searchSideLabelMountView;
    @Nullable
    private SearchSideLabel selectedSideLabel;
    @Nullable
    private SearchPropItem expandedPropItem;
    @Nullable
    private SearchPropGroup latestPropGroup;
    private SearchMultiTabHeadMountView searchMultiTabHeadMountView;

    private SearchMultiTabLabel selectedMultiTabLabel;

    private AppBarLayout app_bar_layout;

    private List<SearchMultiTabGroup> latestMultiTabGroups =  Collections.emptyList();
    private boolean useMultiTabHeader;

    private boolean mIsReSearch;
    private String mReSearchKeyword;
    private List<String> mRecommendWordList;
    private int mIntentRefreshScheduleGeneration;
    @Nullable
    private Runnable mPendingIntentRefreshRunnable;

    private boolean mIntentRefreshCancelled = false;
    private boolean mIntentRefreshInFlight = false;


    /** Sets the filter model of the given fragment from a static context. */
    static void assignFilterModel(ProductFilterListFragment fragment, SearchFilterModel filterModel) {
        fragment.filterModel = filterModel;
    }

    /** Click-refresh param: same filters/sort as the latest search, with the given keyword and page offset. Omits {@code pageNo}. */
    private ProductListSearchParam buildIntentRefreshSearchParam(String pageModifiedKeyword, int pageOffset) {
        ProductListSearchParam param;
        // Copies the latest request so the refresh keeps its filters and sort. If cloning throws,
        // only keyword, adCode, sort, vipService and glec carry over, and every other filter on
        // requestParam is dropped.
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
        param.pageModifiedKeyword = pageModifiedKeyword;
        param.pageClickRefresh = "1";
        param.pageOffset = String.valueOf(pageOffset);
        // Click refresh always asks for a fixed page of 14, placed by pageOffset rather than by
        // page number. For example, offset 28 is sent as the string "28" and pageNo is left out.
        param.pageSize = 14;
        param.omitPageNo = true;
        return param;
    }

    /**
     * Returns at most 3 goods items, in itemList order. A null itemList gives an empty list.
     */
    private List<GoodsListQueryEntity.GoodsListItemVo> buildSearchCouponGoodsList(List<AbsMixStreamItem> itemList,
                                                                                   @Nullable String goodsIds) {
        List<GoodsListQueryEntity.GoodsListItemVo> outList = new ArrayList<>(3);
        if (itemList == null) {
            return outList;
        }

        Set<String> filterIds = null;
        // goodsIds is a comma list, trimmed and with blanks skipped. For example, "a, ,b " becomes
        // {a, b}. If it is null, empty or all blanks (such as " , "), no id filter applies and the
        // first 3 goods with a targetId are taken.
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
            // Items with no goodsItem or an empty targetId are never returned, even with no id
            // filter.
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
     * Joins targetIds with commas and skips null items and empty ids. For example, [a, null, b]
     * gives "a,b". A null or empty list gives "".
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

    private void clickSideLabelCp(SearchSideLabel searchSideLabel) {
        if (searchSideLabel == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        result.addProperty("side_labels", searchSideLabel.name);
        EventTracker.logActivityWithParam("active_weixiangke_search_tag_quickselect_click", result.toString());
    }

    private void clickRankingSortTabCp(boolean selected) {
        JsonObject result = new JsonObject();
        result.addProperty("content", getCpSearchContent());
        // A null third-class id is sent as an empty string.
        result.addProperty("third_class", rankingThirdClassCat3rdId != null ? rankingThirdClassCat3rdId : "");
        result.addProperty("check_status", selected ? "check" : "uncheck");
        EventTracker.logActivityWithParam("active_weixiangke_search_sort_saleslist_click", result.toString());
    }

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
        // Label names are comma-joined with nameless labels skipped. A group with no labels sends
        // "".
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




    private void clearReSearch() {
        mIsReSearch = false;
        mReSearchKeyword = null;
        mRecommendWordList = null;
        mPresenter.setKeyword(null);
    }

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

    @NonNull
    private Set<String> collectPropGroupPids() {
        // A set, so props that resolve to the same group key count once. Empty keys are skipped.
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

    @SuppressLint("NotifyDataSetChanged")
    private void changeShowStyle() {
        // Switching layout is ignored while a real-time card insertion is under way.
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
        // The decoration and layout manager both depend on isOneRowOneCol, so they are rebuilt
        // after the toggle. The adapter is set again so it binds through the new layout manager.
        mProductListRv.addItemDecoration(getItemDecoration());
        mProductListRv.setLayoutManager(getLayoutManager());
        mProductListRv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mProductListRv.smoothScrollToPosition(getFirstOrLastVisibleItemPosition(true));
    }


    @NonNull
    private Map<String, List<String>> collectSelectedPropNames() {
        // LinkedHashMap keeps the prop list order. Only group keys with at least one named
        // selected entity get an entry. With no filterModel or no props, the map is empty.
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

    private boolean canTriggerIntentRefreshOnDetailReturn() {
        // Checked in order: attachment, activity state, view presence, then view lifecycle at
        // least STARTED. Any one failing blocks the refresh.
        if (!isAdded() || isDetached() || isRemoving()) {
            return false;
        }
        if (!FragmentUtils.isActive(this, getActivity())) {
            return false;
        }
        if (getView() == null) {
            return false;
        }

        // getViewLifecycleOwner throws IllegalStateException when there is no view lifecycle, and
        // that case counts as not refreshable.
        try {
            return getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void cancelPendingIntentRefreshTrigger() {
        // The counter goes up on every cancel, even when nothing is posted or the view is already
        // gone, so any scheduling that reads it sees a new value after a cancel.
        mIntentRefreshScheduleGeneration++;
        View root = getView();
        if (root != null && mPendingIntentRefreshRunnable != null) {
            root.removeCallbacks(mPendingIntentRefreshRunnable);
        }
        // Cleared even when the root view is null. Without a view the callback cannot be removed,
        // but the reference is still dropped.
        mPendingIntentRefreshRunnable = null;
    }

    /**
     * Marks the in-flight intent refresh as cancelled and finishes it.
     */
    private void cancelIntentRefresh() {
        // Does nothing unless a refresh is in flight. The cancelled flag is set before
        // finishIntentRefresh runs, so the finish step can see it.
        if (!mIntentRefreshInFlight) {
            return;
        }
        mIntentRefreshCancelled = true;
        finishIntentRefresh();
    }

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


    private void bindRankingHeaderViews(View rootView) {
        // The alpha header is set up only once, while no ranking header exists yet.
        if (searchRankingHeader == null) {
            setupAlphaHeader(rootView);
        }
    }

    private void collapseSearchHeadImage() {
        if (!isSearchHeaderV2 || app_bar_layout == null || mRootView == null) return;

        View searchHeadImgView = mRootView.findViewById(ResourceIds2.search_head_img_layout);
        if (searchHeadImgView == null) return;

        int height = searchHeadImgView.getHeight();
        // Before layout the height is 0, so the collapse is posted to retry after the view has
        // been measured.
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

    private void bindMultiTabHeader(@Nullable GoodsListHeadInfo goodsListHeadInfo) {
        // The multi-tab header replaces the legacy image labels, so those are emptied and hidden
        // first.
        if(searchHeadImgLabelMountView != null) {
            searchHeadImgLabelMountView.setImageLabels(Collections.emptyList());
            searchHeadImgLabelMountView.setVisibility(View.GONE);

        }
        // With no multi-tab groups, all multi-tab state is reset and latestMultiTabGroups goes
        // back to an empty list, never null.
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
            // The ViewStub is inflated only once. Its click listeners are attached at that point
            // and reused by later binds.
            searchMultiTabHeadMountView = (SearchMultiTabHeadMountView) search_multi_tab_head_layout_vs.inflate();
            searchMultiTabHeadMountView.setOnLabelClick((label, tabName) -> onMultiTabLabelClick(label, tabName));
            searchMultiTabHeadMountView.setOnTabClick(group -> onMultiTabGroupClick(group));
        }
        // A selection that is no longer among the new groups is dropped, so the header never shows
        // a stale selected label.
        if (!containsMultiTabLabel(goodsListHeadInfo, selectedMultiTabLabel)) {
            selectedMultiTabLabel = null;
        }
        searchMultiTabHeadMountView.setGroups(goodsListHeadInfo.multiTabGroups, selectedMultiTabLabel);
        showHeaderImageLabels();
        exposeMultiTabPicwordsCp();
    }

    private void bindLegacyHeader(@Nullable GoodsListHeadInfo goodsListHeadInfo) {
        // The legacy path clears any multi-tab selection and hides that header before binding
        // image labels.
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
                    searchHeadImgLabelMountView.setOnImageLabelClick(item -> onHeaderImageLabelClick(item));
                }
            }
            if (searchHeadImgLabelMountView != null) {
                searchHeadImgLabelMountView.setImageLabels(goodsListHeadInfo.headGraphicLabels);
            }
            showHeaderImageLabels();
            sendHeaderImageExposeCp(searchHeaderTid);
        } else {
            // With no graphic labels there is nothing to click, so the remembered header label is
            // cleared too.
            categoryLabelItem = null;
            if (searchHeadImgLabelMountView != null) {
                searchHeadImgLabelMountView.setImageLabels(Collections.emptyList());
                searchHeadImgLabelMountView.setVisibility(View.GONE);
            }
        }
    }

    private void bindSideLabels(@Nullable List<SearchSideLabel> sideLabels) {
        if (searchSideLabelMountView == null) {
            return;
        }
        // Normalises propList to a non-null list: empty when there is no prop group or it has no
        // props.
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
        // The side panel shows only for the V2 header and only when there are side labels or
        // props. Otherwise the selection and expanded prop are cleared, and sideLabelId is removed
        // from the request so later searches do not carry it.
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
        // The earlier selection is matched by sideLabelId against the new labels so the new
        // instance is kept. If there is no match, the selection and request sideLabelId become
        // null.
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
        // The expanded prop is passed by group key, so it stays expanded across rebinds that
        // create new prop objects.
        String expandedGroupKey = expandedPropItem != null ? expandedPropItem.resolveGroupKey() : null;
        searchSideLabelMountView.bind(sideLabels, selectedSideLabel, propList, selectedPropNames, expandedGroupKey);
        searchSideLabelMountView.setVisibility(View.VISIBLE);

        // Exposure is reported only after the panel is bound and shown. Side-label and prop
        // exposures each fire only when that list is non-empty.
        exposeSearchTagCp(sideLabels, propList);
        if (hasSideLabels) {
            exposeSideLabelsCp(sideLabels);
        }
        if (hasPropItems) {
            exposePropGroupCp(propList);
        }
    }
}
