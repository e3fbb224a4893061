/*
 * RecyclerView adapter for a goods-list landing page that mixes brand-group rows (type 20),
 * product cards (type 1), and empty placeholders for every other type. Data is a raw list of
 * WrapItemData: setData keeps the caller's list only when it is non-empty, and appendData adds to
 * that same list. listStyle is read when holders are created and picks both the brand row class
 * and the card style. Product, share and brand clicks log events, and product and share clicks are
 * also reported to ProductContextProvider under sourceId.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.item.view.BrandGoodsGroupHolder;
import com.jalsalia.vswxk.item.view.LaunchGoodsHolder;
import com.jalsalia.vswxk.item.view.RowItemView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.utils.ItemClickJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表item adapter
 */

public class GoodsListLandingProAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Style 3 makes brand rows use BrandGoodsGroupHolder and any other value LaunchGoodsHolder;
     * the value is also passed to product-card creation.
     */
    private int listStyle = 3;
    /**
     * Stays null until setData receives a non-empty list; getItemCount counts null as zero rows.
     */
    private List data;
    /**
     * Sent with the goods target id on product and share clicks; it is null if never set.
     */
    private String sourceId;

    public GoodsListLandingProAdapter(Context context) {
        this.context = context;
    }

    /**
     * Requires an earlier setData with a non-empty list, because it adds into the list already
     * held, which is the caller's own list object. It then redraws every row.
     */
    public void appendData(List data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Counts entries whose data is a GoodsListItemVo and returns as soon as the count reaches
     * minCount. Example: with minCount 2 and data [brand, goods, goods], it returns true at the
     * third entry. With minCount 0 or below, any non-empty list returns true at the first entry.
     */
    public boolean hasAtLeastGoodsItems(int minCount) {
        if(CollectionUtils.isEmpty(data)) {
            return false;
        }
        int count = 0;
        for(Object object : data) {
            WrapItemData wrapItemData = (WrapItemData) object;
            if(wrapItemData.data instanceof GoodsListQueryEntity.GoodsListItemVo) {
                count++;
            }
            if(count >= minCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects up to limitCount goods items in list order and skips entries of other types; the
     * loop still walks the whole list after the limit is reached, and a limit of 0 gives an empty
     * list.
     */
    public List getGoodsItems(int limitCount) {
        List goodsItems = new ArrayList();
        if(CollectionUtils.isEmpty(data)) {
            return goodsItems;
        }
        for(Object object : data) {
            WrapItemData wrapItemData = (WrapItemData) object;
            if(wrapItemData.data instanceof GoodsListQueryEntity.GoodsListItemVo && goodsItems.size() < limitCount) {
                goodsItems.add((GoodsListQueryEntity.GoodsListItemVo)wrapItemData.data);
            }
        }
        return goodsItems;
    }

    /**
     * A null or empty list is ignored, so the old rows stay and nothing is refreshed. Otherwise
     * the reference is kept and appendData will add into it.
     */
    public void setData(List data) {
        if(!CollectionUtils.isEmpty(data)) {
            this.data = data;
            this.notifyDataSetChanged();
        }
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Existing rows keep their old style, because the style is read only when new holders are
     * created.
     */
    public void setListItemStyle(int style){
        this.listStyle = style;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built by createView and then initialised by initView before it is
        // wrapped, so initView always sees the created view.
        if (viewType == 20) {
            RowItemView rowItemView;
            BaseViewHolder viewHolder;
            if (listStyle == 3) {
                rowItemView = new BrandGoodsGroupHolder(context, parent);
            } else {
                rowItemView = new LaunchGoodsHolder(context, parent);
            }
            View view = rowItemView.createView();
            rowItemView.initView(view);
            viewHolder = new BrandGoodsViewHolder(view, rowItemView);
            return viewHolder;
        }else if(viewType == 1){
            // The listener passed here handles the card's product, QD and share actions; listStyle
            // sets the card layout.
            return VipProductItemHolder.create(context, parent, new ProductActionListener() {
                @Override
                public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo goodsItemData) {
                    // Copies the card's pricing, commission and tag fields into the event, then
                    // records the click against sourceId.
                    LogParams logParams = new LogParams();
                    logParams.putString("ad_code", goodsItemData.adCode);
                    logParams.putString("goodsid", goodsItemData.targetId);
                    logParams.putString("vip_price", goodsItemData.vipPrice);
                    logParams.putString("commission", goodsItemData.commission);
                    logParams.putString("commission_ratio", goodsItemData.commissionRatio);
                    logParams.putString("praise_type", goodsItemData.getPraiseType());
                    logParams.putString("type", goodsItemData.getGovernmentSubsidiesCP());
                    logParams.putString("tag", goodsItemData.getSuperdisTag());
                    EventTracker.logActivityWithParam("active_weixiangke_schedule_package_goods_click", logParams);
                    ProductContextProvider.INSTANCE.updateProductClick(sourceId, goodsItemData.targetId);
                }

                @Override
                public void onClickQDAction(int position, QDActionType type, GoodsListQueryEntity.GoodsListItemVo itemData) {
                    // The listener passes itself, so the helper can call back into
                    // getSearchIntentHolder and the other listener methods.
                    ProductActionHelper.dispatchQDAction(this, position, type, itemData);
                }

                @Override
                public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo itemData) {
                    ProductActionHelper.dispatchProductAction(this, position, itemData);
                    // Dispatches the share action first, then records the share click against
                    // sourceId.
                    ProductContextProvider.INSTANCE.updateShareClick(sourceId, itemData.targetId);
                }

                @Override
                public ProductItemCommonParams getCommonParams() {
                    return null;
                }

                @Override
                public SearchIntentSession getSearchIntentHolder() {
                    return ProductActionHelper.getSearchIntentHolder(this);
                }
            }, listStyle, null);
        }
        // Any other type, including the 0 fallbacks from getItemViewType, gets an empty holder.
        return new BaseEmptyHolder(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isEmpty(data)) {
            return 0;
        }
        WrapItemData wrapItemData = (WrapItemData) data.get(position);
        // An itemType of -1 means the type is unset; any other value is used as the view type as
        // is.
        if (wrapItemData.itemType != -1) {
            return wrapItemData.itemType;
        }
        // 未设置类型：仅在开关打开时抛出异常
        if (AppContext.getInstance().isSlowImageEnabled()) {
            throw new IllegalArgumentException("unknown type(" + wrapItemData.getClass().getSimpleName() + ")");
        } else {
            // The fallback 0 maps to BaseEmptyHolder in onCreateViewHolder, so such entries render
            // as empty rows.
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every entry must be a WrapItemData; the holder decides how to use its data.
        holder.onBindViewHolder(position, (WrapItemData)data.get(position));
    }

    /**
     * 品牌商品
     */
    public class BrandGoodsViewHolder extends BaseViewHolder {
        /**
         * The RowItemView that built this row's view; it is kept so each bind can push new data
         * into it.
         */
        RowItemView brandView;

        public BrandGoodsViewHolder(View itemView, RowItemView rowItemView) {
            super(itemView);
            brandView = rowItemView;
        }

        @Override
        public void onBindViewHolder(int position, WrapItemData itemData) {
            // Only GCELaunchGoodsListItems data is bound; for any other data the row keeps
            // whatever it showed before.
            if(itemData.data instanceof MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems) {
                final MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems goodsListItems = (MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems) itemData.data;
                brandView.bindData(goodsListItems, position, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBrandItemClick(goodsListItems, v);
                    }
                });
            }
        }

        /**
         * Jumps first and then logs the package click. When the tapped view is the brand entrance,
         * it adds from=2 to the same params and logs a second event, which therefore also carries
         * brand_id and brand_name.
         */
        private void onBrandItemClick(MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems goodsListItems, View view) {
            ItemClickJumper.INSTANCE.jumpFromView(GoodsListLandingProAdapter.this.context, view, goodsListItems);
            LogParams logParams = new LogParams();
            logParams.putNumber("brand_id", goodsListItems.brandId);
            logParams.putString("brand_name", goodsListItems.firstBrandStoreName);
            EventTracker.logActivityWithParam("active_weixiangke_schedule_package_click", logParams);
            if(view.getId() == ResourceIds2.tv_brand_entrance){
                logParams.putString ("from", "2");
                EventTracker.logActivityWithParam ("active_weixiangke_brand_label_highlight_click", logParams);
            }
        }
    }
}
