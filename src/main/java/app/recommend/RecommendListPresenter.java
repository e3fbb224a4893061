/*
 * Turns each page that the RecommendProductLoader delivers into a list of vlayout adapters for a
 * recommend section and hands the list to a RecommendListCallback. The constructor resolves the
 * RecommendCommonParams for the channel before it creates the loader, because the loader takes
 * them. Each result may add a header (only when not appending), builds the product adapter once
 * and appends to it on later pages, and always adds a footer. The adCode, entranceInfo, layout
 * mode and landing flag are read only when the product adapter is built, so they must be set
 * before the first result or before reset.
 */
package app.recommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.realTime.CardStyle;
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardModel;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductFooterAdapter;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductHeaderAdapter;
import com.jalsalia.vswxk.productitem.adapter.RecommendProductListAdapter;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.RecommendCommonParams;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendListPresenter implements RecommendProductLoader.LoadListener, RecommendProductListAdapter.OnItemClickListener {

    private final Context context;
    private final RecommendProductLoader dataLoader;

    private final RecommendListCallback callback;
    private RecommendProductListAdapter productAdapter = null;
    private RecommendProductHeaderAdapter headerAdapter = null;
    private RecommendProductFooterAdapter footerAdapter = null;
    /**
     * Offset for ids and styles: the header item uses base + 100, the footer uses base + 101, and
     * the product adapter gets the base as its style offset.
     */
    private int itemIdBase = 100;
    private RecommendCommonParams commonParams;

    private final String channelId;
    private String p13nExt;
    private String adCode;
    private String entranceInfo;
    private int layoutMode;// 0 表示未设置过
    private boolean newRecommendLanding;

    public RecommendListPresenter(Context context, String channelId, RecommendListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.channelId = channelId;
        // Must run before the loader is created, since the loader receives commonParams.
        initCommonParams();
        dataLoader = new RecommendProductLoader(context, channelId, commonParams, this);
    }

    /**
     * 推荐界面的一些公共参数
     */
    private void initCommonParams() {

        //create the RecommendCommonParams by channelId
        commonParams = CommonParamsFactory.createRecommendParams(channelId);

        if (commonParams == null) {
            commonParams = new RecommendCommonParams();
        }
    }

    /**
     * Counts a missing adapter or a null or empty item list as empty, so status reports work
     * before any page has loaded.
     */
    private boolean isProductListEmpty() {
        return productAdapter == null || productAdapter.getItemDataList() == null || productAdapter.getItemDataList().isEmpty();
    }

    @Override
    public void onResult(boolean hasNext, boolean appending, GoodsListQueryEntity productListResult) {
        // With no callback, no result, or a finishing host Activity, no adapters are emitted; the
        // status is still reported when a callback exists.
        if (callback == null || productListResult == null || ((context instanceof Activity) && (((Activity) context).isFinishing()))) {
            if (callback != null) {
                callback.onLoadedProductDataStatus(hasNext, isProductListEmpty());
            }
            return;
        }

        // P13N Ext数据
        ProductContextProvider.INSTANCE.updateP13nExt(p13nExt, productListResult.p13nExt);

        List<GoodsListQueryEntity.GoodsListItemVo> productList = productListResult.list;

        List adapters = new ArrayList<>();
        // Products appear only when more pages exist and the page holds at least
        // commonParams.minNum items; otherwise only the footer goes out. For example, if minNum
        // were 4, a page of 3 items would add neither the header nor any products.
        if (hasNext && productList != null && productList.size() >= commonParams.minNum) {

            // 添加头
            if (!appending) {
                // create adapter
                if (headerAdapter == null) {
                    // The header adapter survives reset(), which clears only the product adapter;
                    // each first page just replaces its item data.
                    headerAdapter = new RecommendProductHeaderAdapter(context, commonParams.isShowMargin);
                }
                // add data to adapter
                WrapItemData data = new WrapItemData(itemIdBase + 100, commonParams.headerTips);
                // With the default base the header id is 200.
                headerAdapter.setItemData(data);
                adapters.add(headerAdapter);
            }

            // 填充商品列表
            List<WrapItemData> infoList = WrapItemUtils.wrapItems(1, productList);
            boolean wide = DisplayUtils.isWideScreen(context);
            boolean waterfall = "4".equals(channelId); // 仅渠道 "4" 使用瀑布流

            // create adapter
            if (productAdapter == null) {

                // The waterfall channel forces mode 2 on wide screens and 1 otherwise, overriding
                // setLayoutMode. Other channels keep any mode set earlier and fill a 0 with 2 on
                // wide screens or with the server displayStyle, passing 2 as the fallback to
                // NumberUtils.parseInt.
                if (waterfall) {
                    layoutMode = wide ? 2 : 1;
                } else if (layoutMode == 0) {
                    layoutMode = wide ? 2 : NumberUtils.parseInt(productListResult.displayStyle, 2);
                }

                int margin = ScreenUtils.dpToPx(8.0F);
                LayoutHelper layoutHelper;
                // Modes 1 and 3 lay out one linear column with no spacing. Any other mode uses a
                // grid of 3 columns on wide screens and 2 otherwise, with an 8dp gap and 8dp side
                // padding; only the waterfall channel also gets 8dp of top padding.
                if (layoutMode == 1 || layoutMode == 3) {
                    layoutHelper = new LinearLayoutHelper(ScreenUtils.dpToPx(0.0F));
                } else {
                    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(wide ? 3 : 2);
                    if (waterfall) {
                        gridLayoutHelper.setPadding(margin, margin, margin, 0);
                    } else {
                        gridLayoutHelper.setPadding(margin, 0, margin, 0);
                    }
                    gridLayoutHelper.setGap(margin);
                    layoutHelper = gridLayoutHelper;
                }

                // This local variable shadows the commonParams field; the field, a
                // RecommendCommonParams, is not changed here.
                ProductItemCommonParams commonParams = CommonParamsFactory.createProductParams(channelId);
                commonParams.isNewRecommendLanding = newRecommendLanding;
                commonParams.adCode = adCode;
                if (waterfall) {
                    // Waterfall column count: 3 on wide screens (grid mode 2) and 1 on narrow ones
                    // (linear mode 1).
                    commonParams.columnCount = wide ? 3 : 1;
                }
                // Create recommend list adapter
                productAdapter = new RecommendProductListAdapter(context, infoList, layoutHelper, 1, commonParams);
                productAdapter.setLayoutStyle(layoutMode);
                productAdapter.setStyleOffset(itemIdBase);
                productAdapter.setItemClickListener(this);
                productAdapter.setEntranceInfo(entranceInfo);
            } else {
                // Later pages append to the existing adapter; a failure in notifyDataSetChanged is
                // only logged, and the adapter is still emitted below.
                productAdapter.addData(infoList);
                try {
                    productAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    VSLog.error(RecommendListPresenter.class, e);
                }
            }
            adapters.add(productAdapter);

        }
        // 添加尾
        WrapItemData data = new WrapItemData(itemIdBase + 101, !hasMore());
        if (footerAdapter == null) {
            footerAdapter = new RecommendProductFooterAdapter(context);
        }
        // The footer is added whether or not products passed the check, so every delivered result
        // has at least one adapter.
        adapters.add(footerAdapter);
        footerAdapter.setItemData(data);

        // The adapters go out first, so the empty check that follows already includes this page's
        // items.
        callback.onGetRecProductAdapter(hasNext, appending, adapters);
        callback.onLoadedProductDataStatus(hasNext, isProductListEmpty());
    }

    /**
     * 列表item点击回调
     */
    @Override
    public void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, int position) {
        if (callback != null) {
            callback.onItemClick(item, position);
        }
    }

    /**
     * 解析实时卡片并插入到商品列表的 index 位置
     */
    public void bindRealTimeCard(RealTimeCardModel info, Integer index) {
        // An unknown style string parses to null, and the card is then dropped.
        CardStyle style = parseCardStyle(info.getCardStyle());
        if (style == null) {
            return;
        }
        // Price-cut and stock-up cards insert one goods item as type 2. GOODS_LIST wraps its group
        // in a MixStreamGoodsGroupItem as type 4. The same-category and match styles insert the
        // group directly as type 3. Each branch returns early when its payload is null.
        // productAdapter is not null-checked, so a page must have built it first.
        if (style == CardStyle.PRICE_CUT_GOODS || style == CardStyle.STOCK_UP_GOODS) {
            GoodsListQueryEntity.GoodsListItemVo goodsItem = info.getGoodsItem();
            if (goodsItem == null) {
                return;
            }
            goodsItem._cardStyle = style;
            goodsItem._exData = info.getExtData();
            productAdapter.insertData(index, new WrapItemData(2, goodsItem));
        } else if (style == CardStyle.GOODS_LIST) {
            MixStreamGoodsGroupItem.GoodsGroupItem list = info.getCommonGoodsListItems();
            if (list == null) {
                return;
            }
            list.cardStyle = style;
            MixStreamGoodsGroupItem groupItem = new MixStreamGoodsGroupItem();
            groupItem.commonGoodsListItems = list;
            groupItem.extData = info.getExtData();
            productAdapter.insertData(index, new WrapItemData(4, groupItem));
        } else {
            MixStreamGoodsGroupItem.GoodsGroupItem item = info.getCommonGoodsListItems();
            if (item == null) {
                return;
            }
            item.cardStyle = style;
            item._exData = info.getExtData();
            productAdapter.insertData(index, new WrapItemData(3, item));
        }
    }

    /**
     * Reads only the product adapter, so header and footer items are never included; returns null,
     * not an empty list, when there is no adapter or no data.
     */
    public List getGoodsList() {
        if (productAdapter == null) {
            return null;
        }
        List<WrapItemData> types = productAdapter.getData();
        if (types == null || types.isEmpty()) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0 ; i < types.size(); i ++) {
            list.add(types.get(i).data);
        }
        return list;
    }

    /**
     * Passes the loader's end-reached flag through unchanged.
     */
    public boolean hasMore() {
        return dataLoader.isEndReached();
    }

    @Override
    public Map getBizParams() {
        return callback == null ? null : callback.getBizParams();
    }

    public boolean isRequesting() {
        return dataLoader.isLoading();
    }

    /**
     * With an adapter in place this loads the next page and keeps the current items; without one
     * it falls back to a full reset.
     */
    public void refresh() {
        if (productAdapter != null) {
            dataLoader.loadNextPage(p13nExt);
        } else {
            reset();
        }
    }

    /**
     * Clearing the adapter makes the next result build a new one, which rereads the setters'
     * values; layoutMode keeps its earlier value and is not reset to 0.
     */
    public void reset() {
        productAdapter = null;
        dataLoader.refresh(p13nExt);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setP13nExt(String p13nExt) {
        this.p13nExt = p13nExt;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setNewRecommendLanding(boolean newRecommendLanding) {
        this.newRecommendLanding = newRecommendLanding;
    }

    public void setPagingEnabled(boolean enabled) {
        this.dataLoader.setSwitchMode(enabled);
    }

    /**
     * Compares the string against the enum names exactly (TextUtils.equals accepts null) and
     * returns null for null or for any name other than these six.
     */
    public CardStyle parseCardStyle(String cardStyle) {
        if (TextUtils.equals(cardStyle, CardStyle.GOODS_LIST.name()))
            return CardStyle.GOODS_LIST;

        if (TextUtils.equals(cardStyle, CardStyle.PRICE_CUT_GOODS.name()))
            return CardStyle.PRICE_CUT_GOODS;

        if (TextUtils.equals(cardStyle, CardStyle.STOCK_UP_GOODS.name()))
            return CardStyle.STOCK_UP_GOODS;

        if (TextUtils.equals(cardStyle, CardStyle.SAME_CATE_LOW_PRICE.name()))
            return CardStyle.SAME_CATE_LOW_PRICE;

        if (TextUtils.equals(cardStyle, CardStyle.SAME_CATE_HIGH_COMM.name()))
            return CardStyle.SAME_CATE_HIGH_COMM;

        if (TextUtils.equals(cardStyle, CardStyle.MATCH_CATE.name()))
            return CardStyle.MATCH_CATE;

        return null;
    }

    /**
     * The host receives the adapters for each page, the load status, item clicks, and the business
     * params that the presenter's getBizParams passes through.
     */
    public interface RecommendListCallback {

        /**
         * The loaded argument receives the appending flag from onResult.
         */
        void onGetRecProductAdapter(boolean hasNext, boolean loaded, List adapters);

        void onLoadedProductDataStatus(boolean hasNext, boolean empty);

        void onItemClick(GoodsListQueryEntity.GoodsListItemVo item, int position);

        Map getBizParams();
    }
}
