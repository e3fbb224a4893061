/*
 * RecyclerView adapter for a mixed feed of AbsMixStreamItem entries. getItemViewType maps each
 * item's concrete class to an integer view type, along with flags such as double-column mode, the
 * new-style switch, displayStyle and counts inside the item. onCreateViewHolder turns that number
 * into a matching holder and stamps it with the ad code, context and entrance info.
 * onBindViewHolder then sets a per-position entrance tag and binds the item. The data list is
 * shared with callers: setData and a first appendData keep the passed list object itself, and
 * later appends, inserts and clears change that object in place.
 */
package com.jalsalia.vswxk.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.item.MixStreamViewStyle;
import com.jalsalia.vswxk.item.view.BlockbusterItemView;
import com.jalsalia.vswxk.item.view.RowItemView;
import com.jalsalia.vswxk.item.view.RowItemViewer;
import com.jalsalia.vswxk.item.view.RowItemRenderer;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamBannerItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamBigBrandCalendarDataItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon;
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem;
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivity1Row2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivity1Row2ViewHolderV2;
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivityViewHolderV2;
import com.jalsalia.vswxk.main.ui.holder.MixStreamActivityViewHolderV613;
import com.jalsalia.vswxk.main.ui.holder.MixStreamBannerViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamBigBrandCalendarDataViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamBrandGoodsGroupHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1V2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row2VerticalV2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row2VerticalViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row3ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1RowMoreV2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsGroupHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamGoodsViewHolderNew;
import com.jalsalia.vswxk.main.ui.holder.MixStreamHotSaleNewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row1ViewHolderV2;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row2ViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1Row2ViewHolderV2;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1RowNViewHolder;
import com.jalsalia.vswxk.main.ui.holder.MixStreamMaterial1RowNViewHolderV2;
import com.jalsalia.vswxk.main.ui.holder.MixStreamRealTimeBlockbusterHolder;
import com.jalsalia.vswxk.main.ui.holder.RealCardCouponViewHolder;
import com.jalsalia.vswxk.main.ui.realTime.CardStyle;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.productitem.ProductItemViewFactory;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.utils.ViewUtils2;

import java.util.List;

import factory.AdViewFactory;
import factory.BlockbusterViewFactory;
import factory.HotSaleViewFactory;
import factory.ProductViewFactory;
import factory.TaskViewHolderFactory;

public class MixStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for the column-mode checks and handed to every holder and view factory.
     */
    private final Context context;
    private List<AbsMixStreamItem> dataList;
    /**
     * Built from the application context rather than the passed context, and given to holders that
     * inflate their own layouts.
     */
    private final LayoutInflater inflater;
    /**
     * Copied onto each holder only when it is created, so setAdCode affects holders created after
     * the call.
     */
    private String adCode;
    /**
     * Handed to goods holders at creation through setEnabled; setReadOnly stores its inverse here.
     */
    private boolean editable = true;
    /**
     * The value 1 in single-column mode turns plain goods items into view type 27; a null passed
     * to the setter becomes 0.
     */
    private int displayStyle;
    private boolean loadFinished;

    /**
     * Passed to new holders and product views, and used at bind time as the tag for items with no
     * name.
     */
    private String entranceInfo;

    public MixStreamAdapter(Context context, String adCode) {
        this.context = context;
        this.adCode = adCode;
        inflater = LayoutInflater.from(BaseApplication.getAppContext());
    }

    /**
     * The first call adopts the caller's list as the backing list, and later calls copy its
     * elements onto the end. Either way the whole list is redrawn. Any exception, such as addAll
     * on a null argument, is caught and ignored, and the redraw is then skipped.
     */
    public void appendData(List dataList) {
        try {
            if (this.dataList == null) {
                this.dataList = dataList;
            } else {
                int start = Math.max(this.dataList.size() - 1, 0);
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Inserts at pos and announces one inserted row. If the insert throws, for example with no
     * list yet or pos beyond the size, it redraws everything instead.
     */
    public void addItem(AbsMixStreamItem mixStreamItem, int pos) {
        try {
            dataList.add(pos, mixStreamItem);
            notifyItemRangeInserted(pos, 1);
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    /**
     * A list that CollectionUtils reports as empty leaves the current data and rows unchanged, so
     * this cannot empty the feed.
     */
    public void setData(List data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list in place without notifying the RecyclerView, so rows stay on screen
     * until a later notify call.
     */
    public void clearData() {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }

        dataList.clear();
    }

    /**
     * Returns the live backing list, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<AbsMixStreamItem> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type 0, the same value as the unmapped fallback below.
        if (CollectionUtils.isEmpty(dataList)) {
            return 0;
        }

        AbsMixStreamItem mixStreamItem = (AbsMixStreamItem) dataList.get(position);
        int type;
        type = resolveViewType(mixStreamItem);

        // -1 means no mapping for this item. It throws only while the slow-image flag is on.
        // Otherwise it falls back to type 0, which no case in onCreateViewHolder handles, so an
        // empty placeholder holder comes back.
        if (type != -1) {
            return type;
        } else if (AppContext.getInstance().isSlowImageEnabled()){
            throw new IllegalArgumentException("unknown type(" + mixStreamItem.getClass().getSimpleName() + ")");
        } else {
            return 0;
        }
    }

    /**
     * Checks the item's class in a fixed order and returns -1 when no branch matches or when a
     * matching branch picks nothing. For example, a single-column, old-style coupon item with zero
     * coupons gives -1, and so does a single-column material item with no materials.
     */
    private int resolveViewType(AbsMixStreamItem mixStreamItem) {
        int type = -1;
        if (mixStreamItem instanceof MixStreamGoodsItem) {
            GoodsListQueryEntity.GoodsListItemVo goodsItem = ((MixStreamGoodsItem) mixStreamItem).goodsItem;
            CardStyle cardStyle = goodsItem != null ? goodsItem._cardStyle : null;
            // Price-cut and stock-up goods cards get type 24 in either column mode;
            // onCreateViewHolder then picks their item style from the column mode.
            if(cardStyle == CardStyle.PRICE_CUT_GOODS || cardStyle == CardStyle.STOCK_UP_GOODS){
                type = 24;
            }else {
                type = 1;
                // Type 27 needs both displayStyle 1 and single-column mode; displayStyle 1 in
                // double-column mode stays type 1.
                if(MixStreamAdapter.this.displayStyle == 1 && !AppGlobalConfig.isDoubleColumn(context)){
                    type = 27;
                }
            }
        } else if (mixStreamItem instanceof MixStreamCouponItems) {
            MixStreamCouponItems mixStreamCouponItems = (MixStreamCouponItems) mixStreamItem;
            // Double-column mode ignores the coupon count: it gives 20 with the new style and 16
            // otherwise.
            if (AppGlobalConfig.isDoubleColumn(context)) {
                if(AppGlobalConfig.useNewStyle){
                    type = 20;
                }else {
                    type = 16;
                }
            } else {
                // In single column, the new style splits one coupon (18) from any other count
                // including zero (19). The old style maps 1, 2 and three or more coupons to 4, 5
                // and 6, and zero coupons leaves -1.
                int couponCount = couponCount(mixStreamCouponItems);
                if(AppGlobalConfig.useNewStyle){
                    if (couponCount == 1) {
                        type = 18;
                    } else {
                        type = 19;
                    }
                }else {
                    if(couponCount == 1){
                        type = 4;
                    }else if(couponCount == 2){
                        type = 5;
                    }else if(couponCount >= 3){
                        type = 6;
                    }
                }
            }
        } else if (mixStreamItem instanceof MixStreamActivityItem) {
            type = 2;
        } else if (mixStreamItem instanceof MixStreamTaskItem) {
            type = 3;
        } else if (mixStreamItem instanceof MixStreamMaterialItem) {
            MixStreamMaterialItem mixStreamMaterialItem = (MixStreamMaterialItem) mixStreamItem;
            // Double column always gives 8. Single column gives 9 for three or more materials, 7
            // for one or two, and -1 for none.
            if (AppGlobalConfig.isDoubleColumn(context)) {
                type = 8;
            } else {
                int materialItemSize = materialCount(mixStreamMaterialItem);

                if (materialItemSize >= 3) {
                    type = 9;
                } else if (materialItemSize >= 1) {
                    type = 7;
                }
            }
        } else if (mixStreamItem instanceof MixStreamRealTimeBlockbusterItem) {
            //爆款
            type = 10;
        } else if (mixStreamItem instanceof MixStreamGoodsGroupItem) {
            //变体商品
            MixStreamGoodsGroupItem.GoodsGroupItem _commonGoodsListItems = ((MixStreamGoodsGroupItem) mixStreamItem).commonGoodsListItems;
            CardStyle cardStyle = CardStyle.SAME_CATE_LOW_PRICE;
            if(_commonGoodsListItems != null){
                cardStyle = _commonGoodsListItems.cardStyle;
                // Same-category low-price, same-category high-commission and matching-category
                // cards share type 23, and goods-list cards take 25. Any other style, or a missing
                // group, falls back to 11.
                if(CardStyle.SAME_CATE_LOW_PRICE == cardStyle
                        || CardStyle.SAME_CATE_HIGH_COMM == cardStyle
                        || CardStyle.MATCH_CATE == cardStyle){
                    type = 23;
                }else if(CardStyle.GOODS_LIST == cardStyle){
                    type = 25;
                }else {
                    type = 11;
                }
            }else {
                type = 11;
            }
        } else if (mixStreamItem instanceof MixStreamBigBrandCalendarDataItem) {
            //大牌日历
            type = 12;
        } else if (mixStreamItem instanceof MixStreamBannerItem) {
            //广告位
            type = 13;
        } else if(mixStreamItem instanceof MixStreamBrandGoodsGroupItem)
        {
            //品捞日历
            int cardStyle = brandCardStyle((MixStreamBrandGoodsGroupItem) mixStreamItem);
            // Brand card styles 1 and 2 use the one-row view (22); every other value, including 0,
            // uses the group view (21).
            if(cardStyle == 1 || cardStyle == 2 ){
                type = 22;
            }else {
                type = 21;
            }
        }else if(mixStreamItem instanceof MixStreamRealTmeCardCoupon){
            //实时卡券
            type = 26;
        }
        return type;
    }

    /**
     * A null item or a null coupon list counts as zero coupons.
     */
    private int couponCount(MixStreamCouponItems mixStreamCouponItems) {
        if (mixStreamCouponItems == null) {
            return 0;
        }

        return mixStreamCouponItems.couponItem != null ? mixStreamCouponItems.couponItem.size() : 0;
    }

    /**
     * Counts targetMaterialItems, treating a null at any level as zero.
     */
    private int materialCount(MixStreamMaterialItem mixStreamMaterialItem) {
        if (mixStreamMaterialItem == null) {
            return 0;
        }

        return (mixStreamMaterialItem.materialItem != null && mixStreamMaterialItem.materialItem.targetMaterialItems != null ? mixStreamMaterialItem.materialItem.targetMaterialItems.size() : 0);
    }

    private int brandCardStyle(MixStreamBrandGoodsGroupItem mixStreamMaterialItem) {
        // Reads the nested group without a null check, so gceLaunchGoodsListItems has to be
        // present on brand items that reach this point.
        int cardStyle = (mixStreamMaterialItem.gceLaunchGoodsListItems.cardStyle);

        return cardStyle;
    }

    public void setDisplayStyle(Integer displayStyle) {
        // Takes the boxed value so callers can pass null, which becomes 0.
        this.displayStyle = displayStyle == null ? 0 : displayStyle;
    }

    public int getDisplayStyle() {
        return this.displayStyle;
    }

    MixStreamViewStyle getViewStyle() {
        // Style passed to the row-view factories: style two in double-column mode, style one
        // otherwise.
        return AppGlobalConfig.isDoubleColumn(context) ? MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO : MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Placeholder holders for unmapped types are not AbsMixStreamViewHolder, so they are
        // skipped and stay blank.
        if (holder instanceof AbsMixStreamViewHolder) {
            // The entrance tag is "mixflow:<itemName>:<position>". For example, item "x" at
            // position 3 gives "mixflow:x:3". An empty itemName restores the adapter's entrance
            // info.
            AbsMixStreamItem mixItem = (AbsMixStreamItem) dataList.get(position);
            if(!TextUtils.isEmpty(mixItem.itemName)) {
                ((AbsMixStreamViewHolder) holder).setEntranceInfo("mixflow:" + mixItem.itemName + ":" + position);
            } else {
                ((AbsMixStreamViewHolder) holder).setEntranceInfo(entranceInfo);
            }
            ((AbsMixStreamViewHolder) holder).onBindView(mixItem,position,holder.itemView);

            // Only positions 0 and 1 are passed to ViewUtils2.setGrayscale after binding.
            if (position == 0 || position == 1) {
                ViewUtils2.setGrayscale(holder.itemView);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type without a case below, and an empty placeholder is then returned.
        AbsMixStreamViewHolder viewHolder = null;
        // Every type that resolveViewType can return has a case here, but the fallback type 0 does
        // not.
        switch (viewType) {
            case 24:
            case 1:
            case 27: {
                IProductItemView productItemView;
                int itemStyle;
				// Item style is 13 for type 27. Otherwise it is 4 or 2 in double column and 3 or 1
				// in single column, with the first value used when the new style is on. For
				// example, single column with the old style gives 1.
				if(viewType == 27){
					itemStyle = 13;
				}else {
					if (AppGlobalConfig.isDoubleColumn(context)) {
						if(AppGlobalConfig.useNewStyle){
							itemStyle = 4;
						}else {
							itemStyle = 2;
						}
					} else {
						if(AppGlobalConfig.useNewStyle){
							itemStyle = 3;
						}else {
							itemStyle = 1;
						}
					}
				}
				// Type 24 overrides the style chosen above with 9 in double column or 8 in single
				// column, so the new-style switch has no effect on it.
				if(viewType == 24){
                    if (AppGlobalConfig.isDoubleColumn(context)) {
                        itemStyle = 9;
                    } else {
                        itemStyle = 8;
                    }
                }
                productItemView = ProductItemViewFactory.createForSourceType(context, parent, null, itemStyle, entranceInfo, ItemSourceType.MIX_STREAM);
                // When the factory returns null, viewHolder stays null and the placeholder below
                // is returned.
                if(productItemView != null) {
                    MixStreamGoodsViewHolderNew newOne = new MixStreamGoodsViewHolderNew(context, productItemView);
                    // Only goods holders receive the editable flag, and only at creation.
                    newOne.setEnabled(editable);
                    viewHolder = newOne;
                }
                break;
            }
            case 2: {
                // The activity holder is chosen by column mode first, then by the new-style
                // switch, which gives four possible classes.
                if(AppGlobalConfig.isDoubleColumn(context)){
                    if(AppGlobalConfig.useNewStyle){
                        viewHolder = new MixStreamActivity1Row2ViewHolderV2(context, parent, inflater);
                    }else {
                        viewHolder = new MixStreamActivity1Row2ViewHolder(context, parent, inflater);
                    }
                }else{
                    if(AppGlobalConfig.useNewStyle){
                        viewHolder = new MixStreamActivityViewHolderV2(context, parent, inflater);
                    }else {
                        viewHolder = new MixStreamActivityViewHolderV613(context, parent, inflater);
                    }
                }
                break;
            }
            case 3: {
                // The task holder comes entirely from the factory, which gets the shared inflater.
                viewHolder  = TaskViewHolderFactory.INSTANCE.createTaskViewHolder(context,parent,inflater);
                break;
            }
            case 4: {
                //单券1行1张
                viewHolder = new MixStreamCoupon1Row1ViewHolder(context, parent, inflater);
                break;
            }
            case 5: {
                //单券1行2张
                viewHolder = new MixStreamCoupon1Row2ViewHolder(context, parent, inflater);
                break;
            }
            case 6: {
                //单券1行3张
                viewHolder = new MixStreamCoupon1Row3ViewHolder(context, parent, inflater);
                break;
            }
            case 7: {
                if(AppGlobalConfig.useNewStyle){
                    viewHolder = new MixStreamMaterial1Row1ViewHolderV2(context, parent, inflater);
                }else {
                    viewHolder = new MixStreamMaterial1Row1ViewHolder(context, parent, inflater);
                }
                break;
            }
            case 8: {
                if(AppGlobalConfig.useNewStyle){
                    viewHolder = new MixStreamMaterial1Row2ViewHolderV2(context, parent, inflater);
                }else {
                    viewHolder = new MixStreamMaterial1Row2ViewHolder(context, parent, inflater);
                }
                break;
            }
            case 9: {
                if(AppGlobalConfig.useNewStyle){
                    viewHolder = new MixStreamMaterial1RowNViewHolderV2(context, parent, inflater);
                }else {
                    viewHolder = new MixStreamMaterial1RowNViewHolder(context, parent, inflater);
                }
                break;
            }
            case 10: {
                //爆款
                BlockbusterItemView rowItemView = BlockbusterViewFactory.INSTANCE.createBlockbusterView(context, parent, getViewStyle());
                viewHolder = new MixStreamRealTimeBlockbusterHolder(context, rowItemView);
                break;
            }
            case 11: {
                //变体
                RowItemView rowItemView = ProductViewFactory.INSTANCE.createVariantItemView(context, parent, getViewStyle());
                viewHolder = new MixStreamGoodsGroupHolder(context, rowItemView);
                break;
            }
            case 12: {
                viewHolder = new MixStreamBigBrandCalendarDataViewHolder(context, parent, inflater);
                break;
            }
            //单图广告
            case 13:{
            viewHolder = new MixStreamBannerViewHolder(context,parent,inflater);
            break;
            }
            case 16: {
                viewHolder = new MixStreamCoupon1Row2VerticalViewHolder(context, parent, inflater);
                break;
            }
            case 18: {
                viewHolder = new MixStreamCoupon1Row1V2ViewHolder(context, parent, inflater);
                break;
            }
            case 19: {
                viewHolder = new MixStreamCoupon1RowMoreV2ViewHolder(context, parent, inflater);
                break;
            }
            case 20: {
                viewHolder = new MixStreamCoupon1Row2VerticalV2ViewHolder(context, parent, inflater);
                break;
            }
            case 21:
            {
                //品捞日历
                RowItemView rowItemView = ProductViewFactory.INSTANCE.createGroupItemView(context, parent, getViewStyle());
                viewHolder = new MixStreamBrandGoodsGroupHolder(context, rowItemView);
                break;
            }
            case 22:
            {
                //品捞日历1行
                RowItemView rowItemView = ProductViewFactory.INSTANCE.createOneRowItemView(context, parent, getViewStyle());
                viewHolder = new MixStreamBrandGoodsGroupHolder(context, rowItemView);
                break;
            }
            case 23: {
                //爆款热卖
                RowItemViewer rowItemViewer = HotSaleViewFactory.INSTANCE.createHotSaleView(context, parent,  getViewStyle());
                viewHolder = new MixStreamHotSaleNewHolder(context, rowItemViewer);
                break;
            }
            case 25: {
                //变体
                RowItemView rowItemView = ProductViewFactory.INSTANCE.createCompactItemView(context, parent, getViewStyle());
                viewHolder = new MixStreamGoodsGroupHolder(context, rowItemView);
                break;
            }
            case 26:{
                //实时卡券
                RowItemRenderer itemView = AdViewFactory.INSTANCE.createAdItemView(context, parent, getViewStyle());
                viewHolder = new RealCardCouponViewHolder(context, itemView, false);
                break;
            }
        }

        // Ad code, context and entrance info are set once at creation. Binding later overwrites
        // the entrance info but never the ad code or context.
        if (viewHolder != null) {
            viewHolder.setAdCode(adCode);
            viewHolder.setContext(context);
            viewHolder.setEntranceInfo(entranceInfo);
        }

        if (viewHolder == null) {
            // A bare empty View keeps RecyclerView from ever receiving a null holder; rows built
            // this way show nothing.
            return new RecyclerView.ViewHolder(new View(context)) {};
        }

        return viewHolder;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /** Set by the list owner once a page of data has finished loading. */
    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * Stores the inverse of the argument as editable, which only goods holders created after this
     * call pick up.
     */
    public void setReadOnly(boolean readyOnly) {
        this.editable = !readyOnly;
    }
}
