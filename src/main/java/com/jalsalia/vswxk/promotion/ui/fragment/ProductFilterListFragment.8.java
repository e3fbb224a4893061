package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.GoodsListView;

import coupon.CouponSourceMapper;

import app.gson.GsonHolder;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.SortTextView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ItemInfo;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem;
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.reponse.CategoryLabelItem;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.util.OfficialGiftProfitHelper;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestRecyclerProvider;
import com.jalsalia.vswxk.promotion.ui.adapt.ProductListAdapter;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchBastSellerHolder;
import com.jalsalia.vswxk.promotion.ui.adapt.SearchGoodGroupViewHolder;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter;
import com.jalsalia.vswxk.promotion.ui.view.SearchHeadImgLabelMountView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ProductFilterListFragment extends BaseCommonFragment implements View.OnClickListener, GoodsListView, ProductListParams, SearchTermSuggestRecyclerProvider {
    // 距离页面顶部的距离
    private int rootDefaultTopMarginPx;
    //状态栏高度
    private int rankingStatusBarHeightPx;
    private int rankingHeaderContentHeightPx;
    //透明渐变header
    private View searchRankingHeader;
    private View searchContainerBg;
    private SearchHeadImgLabelMountView searchHeadImgLabelMountView;
    private ProductListAdapter mAdapter;
    /**
     * The page counter is 1-based, while pageOffset below is a string offset that starts at "0".
     */
    private int page = 1;
    private ProductSelectModel selectModel = new ProductSelectModel();
    private int lastNormalSortViewId = ResourceIds.default_sort_tv;
    private String pageOffset = "0";
    private final ProductListPresenter mPresenter = new ProductListPresenter(this);
    private LinearLayout mSortItemContainer;
    private View mFilterContainer;
    private TextView mFilterView;
    private TextView mSwitchStyleTv;
    private RecyclerView mProductListRv;
    /**
     * true means the one-column list, which also decides the list padding in setProductRvMargin.
     */
    private boolean isOneRowOneCol = true;
    private String mReSearchKeyword;
    /**
     * The key used with ProductContextProvider for this list's exposed items. It starts empty.
     */
    private String mContextId = "";
    private final CpPage mSearchResultCpPage = new CpPage("page_weixiangke_search_result");

    /**
     * Does nothing when the default sort is already active, which avoids a repeat request and a
     * repeat tracking event.
     */
    private void selectDefault() {
        if (selectModel.sort == 0) {
            return;
        }
        selectModel.sort = 0;
        lastNormalSortViewId = ResourceIds.default_sort_tv;
        setSortStatus(lastNormalSortViewId, true);
        // setSortStatus has already reset pageOffset to "0", so the reload starts from the first
        // page.
        showLoading();
        startListRequest(false, true);
        EventTracker.logActivity("active_weixiangke_search_sort_default");
    }

    /**
     * Logs one exposure event for the goods currently on screen. It does nothing until the list
     * has children and a valid visible range.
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
            // A set, so repeated __tid values are reported once. Its join order is whatever the
            // HashSet yields, not the on-screen order.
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

            // Walks every visible position, both ends included. Only goods items feed the comma
            // lists, but group and best-seller rows still get their own exposure through their
            // view holders.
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
                    // The first goods item creates every builder and later items append ",value".
                    // Each list therefore has one entry per goods item in the same order, so index
                    // k in goodslist, index, vip_price and the rest describe the same product.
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
                        // Empty ids are written as "" rather than skipped, which keeps each
                        // category or brand list the same length as goodslist.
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
                    // extData is turned into a Gson string and parsed back into a JsonElement so
                    // it can go into the JsonArray. A null extData adds nothing.
                    String ext = streamItem.extData != null ? GsonHolder.getGson().toJson(streamItem.extData) : "";
                    if (!TextUtils.isEmpty(ext)) {
                        extDatas.add(JsonParser.parseString(ext));
                    }
                    // adCode keeps the first non-empty value seen. Holders exposed earlier in the
                    // loop get whatever it held at that point, which is null if no goods item came
                    // before them.
                    if (TextUtils.isEmpty(adCode)) {
                        adCode = itemVo.adCode;
                    }
                    if (!TextUtils.isEmpty(itemVo.__tid)) {
                        mrSet.add(itemVo.__tid);
                    }
                }
                // Children are laid out in adapter order, so the child index is the position minus
                // the first visible position. For example, position 7 with first visible 5 reads
                // child 2. Rows with a null stream item are skipped before this, so they get no
                // holder exposure.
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

            // Runs before the empty check below, so the provider is updated even when no goods
            // item was visible and the list is empty.
            ProductContextProvider.INSTANCE.updateExposeItemInfos(mContextId, exposeItemInfos);
            // With no goods item visible, nothing is logged, because every builder would still be
            // null.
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

            // gids and names are filled together and null items are skipped in both, so the two
            // joined lists stay aligned.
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
     * The 200 ms delay gives the label row time to lay out before the visible range is read. After
     * that, an exposure is sent each time scrolling comes to rest.
     */
    private void sendHeaderImageExposeCp(final String mr) {
        searchHeadImgLabelMountView.postDelayed(() -> {
            sendHeaderExpose(mr);
        }, 200);

        searchHeadImgLabelMountView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state counts, so a fling reports once when it stops, not on every
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//on finish
                    sendHeaderExpose(mr);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Only TextView children of the sort bar are toggled. Other child views keep their enabled
     * state.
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
        // GONE removes the filter bar from layout rather than leaving empty space.
        // mFilterContainer must already be bound when this is called.
        mFilterContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite the name, this sets padding. The single-column list is flush at 0 dp, while the grid
     * gets 4 dp on the left, top and right. Bottom padding is always 0.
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

    private void setSortStatus(int currentSortId, boolean isPriceUp) {
        int green = ContextCompat.getColor(fragmentActivity, ColorRes.sort_text_selected);
        int white = ContextCompat.getColor(fragmentActivity, ColorRes.sort_text_normal);
        if (mSortItemContainer == null) {
            return;
        }
        for (int i = 0; i < mSortItemContainer.getChildCount(); i++) {
            View childView = mSortItemContainer.getChildAt(i);
            if (childView instanceof TextView) {
                // SortTextView children also get the arrow state. All TextView children get the
                // selected or normal colour.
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
        // Any change of sort highlight restarts paging from offset "0".
        pageOffset = "0";
    }

    private void setupAlphaHeader(View view) {
        // The status-bar offset is applied only on API 23 and up. Below that,
        // rootDefaultTopMarginPx and rankingStatusBarHeightPx stay 0. Only the top value passed
        // here is the status-bar height; the other three sides get Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            rankingStatusBarHeightPx = ScreenUtils.getStatusBarHeight(getActivity());
            rootDefaultTopMarginPx = rankingStatusBarHeightPx;
            AndroidUtils.setViewMargins(view, Integer.MAX_VALUE, Integer.MAX_VALUE, rankingStatusBarHeightPx, Integer.MAX_VALUE);
        }
        // The header content height is fixed at 128 dp, converted to px for the current screen
        // density.
        rankingHeaderContentHeightPx = ScreenUtils.dpToPx(128.0F);
        searchRankingHeader = view.findViewById(ResourceIds.search_ranking_header);
        searchContainerBg = view.findViewById(ResourceIds.search_container_bg);
    }

    private void shareSearchGiftCoupon(@NonNull OfficialGiftProfitObj officialGiftProfit) {
        String keyword;

        // Skips everything if the fragment is no longer active, since the route needs a live
        // activity.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        // Type-three gifts are shared through the helper and never open the product share page.
        if (OfficialGiftProfitHelper.isGiftTypeThree(officialGiftProfit)) {
            OfficialGiftProfitHelper.shareGiftProfit(fragmentActivity, officialGiftProfit);
            return;
        }

        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        // productId is sent only when present. giftCouponId is always sent, as "" when missing.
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
        // pageId is added only once the search result page has an id.
        if (!TextUtils.isEmpty(mSearchResultCpPage.page_id)) {
            params.getParamMap().put("pageId", mSearchResultCpPage.page_id);
        }
        UrlRouterManager.getInstance().startRoute(fragmentActivity, params);
    }
}
