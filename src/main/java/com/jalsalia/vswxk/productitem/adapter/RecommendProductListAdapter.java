/*
 * Feeds WrapItemData product rows into a delegate list using a layout helper supplied by the
 * caller, and acts as the ProductActionListener for the holders it creates. Each row's itemType
 * becomes a view type through toViewType, driven by layoutStyle and styleOffset.
 * onCreateViewHolder maps view types back by comparing them against toViewType(1) to
 * toViewType(4), so both directions must see the same settings. Product and share clicks are
 * reported to RealTimeCardManager and ProductContextProvider, and product clicks also reach an
 * optional OnItemClickListener.
 */
package com.jalsalia.vswxk.productitem.adapter;

import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.item.MixStreamViewStyle;
import com.jalsalia.vswxk.item.view.MixStreamGoodsGroupHolder2;
import com.jalsalia.vswxk.item.view.RowItemViewer;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.adapter.holder.CommonGoodGroupItemHolder;
import com.jalsalia.vswxk.productitem.adapter.holder.RealCardGoodGroupItemHolder;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import factory.HotSaleViewFactory;

import java.util.List;

public class RecommendProductListAdapter extends BaseDelegateAdapter implements ProductActionListener {
    private int styleOffset;
    private int layoutStyle = 2;
    private OnItemClickListener itemClickListener;
    private ProductItemCommonParams commonParams;
    private String entranceInfo;

    public RecommendProductListAdapter(Context context, List srcData, LayoutHelper layoutHelper, int whichList, ProductItemCommonParams commonParams) {
        mContext = context;
        this.layoutHelper = layoutHelper;
        this.commonParams = commonParams;
        // setListType runs before replaceData and creates a default ProductItemCommonParams when
        // null is passed, so getCommonParams returns non-null after construction.
        setListType(whichList);
        replaceData(srcData);
    }

    private void setListType(int typeListRecommend) {
        if (commonParams == null) {
            commonParams = new ProductItemCommonParams();
        }
        commonParams.listType = typeListRecommend;
    }

    /**
     * Styles 1, 2, 3 and 8 add 10, then styleOffset is added, and bit 0x20 is set for style 3 and
     * cleared for every other style. For example, with offset 0 and itemType 2, style 3 gives 12 |
     * 0x20 = 44, while style 2 gives 12.
     */
    private int toViewType(int itemViewType) {
        if (layoutStyle == 2 ||
                layoutStyle == 1 ||
                layoutStyle == 3 ||
                layoutStyle == 8) {
            itemViewType += 10;
        }
        itemViewType += styleOffset;
        return withFlag(itemViewType, 3 == layoutStyle);
    }

    /**
     * 根据 state 设置或清除 viewType 的 0x20 标志位
     */
    private static int withFlag(int itemViewType, boolean state) {
        if (state) {
            return itemViewType |= 0x20;
        }
        return itemViewType &= ~0x20;
    }

    /**
     * Appends without notifying the list and ignores null, so the caller must trigger the refresh.
     */
    public void addData(List srcData) {
        if (srcData != null) {
            itemDataList.addAll(srcData);
        }
    }

    /**
     * 在 position 处插入一条数据，position 越界时忽略
     */
    public void insertData(int position, WrapItemData data) {
        // A position equal to the current size is also rejected, so this only inserts before an
        // existing row and never appends.
        if (position < 0 || position >= itemDataList.size()) {
            return;
        }
        itemDataList.add(position, data);
        notifyItemRangeInserted(position, 1);
    }

    public List getItemDataList() {
        return itemDataList;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ProductItemCommonParams getCommonParams() {
        return commonParams;
    }

    public List getData() {
        return itemDataList;
    }

    @Override
    public int getItemCount() {
        return itemDataList == null ? 0 : itemDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (itemDataList != null) {
            // An out-of-range position throws from get; otherwise the item's itemType goes through
            // toViewType.
            return toViewType(itemDataList.get(position).itemType);
        } else {
            return -1;
        }
    }

    @Override
    public SearchIntentSession getSearchIntentHolder() {
        return ProductActionHelper.getSearchIntentHolder(this);
    }

    /**
     * This value and layoutStyle feed toViewType for both getItemViewType and onCreateViewHolder.
     * Set them before holders are created so that view types and branches agree.
     */
    public void setStyleOffset(int styleOffset) {
        this.styleOffset = styleOffset;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Clears and refills the list only when srcData is non-null, so null keeps the current rows;
     * no change is notified.
     */
    public void replaceData(List srcData) {
        if (srcData != null) {
            itemDataList.clear();
            itemDataList.addAll(srcData);
        }
    }

    @Override
    public void onClickProductAction(int position, GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
        // 真实打卡监听商品详情点击
        RealTimeCardManager.INSTANCE.setClickProductDetailFlag(true, goodsListItemVo , position);
        // The click is flagged with RealTimeCardManager before the optional listener runs.
        // ProductContextProvider is updated afterwards with the item's _contextId and targetId.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(goodsListItemVo, position);
        }
        ProductContextProvider.INSTANCE.updateProductClick(goodsListItemVo._contextId, goodsListItemVo.targetId);
    }

    @Override
    public void onClickQDAction(int position, QDActionType type, GoodsListQueryEntity.GoodsListItemVo data) {
        ProductActionHelper.dispatchQDAction(this, position, type, data);
    }

    @Override
    public void onClickShareAction(int position, GoodsListQueryEntity.GoodsListItemVo goodsListItemVo) {
        // The share action is dispatched first; only then is the click flagged with
        // RealTimeCardManager and recorded with ProductContextProvider.
        ProductActionHelper.dispatchProductAction(this, position, goodsListItemVo);

        // 真实打卡监听商品分享点击
        RealTimeCardManager.INSTANCE.setClickShareFlag(true, goodsListItemVo , position);
        ProductContextProvider.INSTANCE.updateShareClick(goodsListItemVo._contextId, goodsListItemVo.targetId);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Read only when holders for item types 1 and 2 are created, so it must be set before those
     * holders exist.
     */
    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.onBindViewHolder(position, itemDataList.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch recomputes toViewType for item types 1 to 4. Type 1 builds a product item
        // view in the current layoutStyle, and any unmatched type returns null.
        if (viewType == toViewType(1))
        {
            return VipProductItemHolder.create(mContext, parent, this, layoutStyle, this.entranceInfo);
        } else if (viewType == toViewType(2)) {
            // Type 2 forces layout style 8 whatever layoutStyle is, then pads left, top and right
            // by 8dp with no bottom padding.
            VipProductItemHolder result = VipProductItemHolder.create(mContext, parent, this, 8, this.entranceInfo);
            int padding = ScreenUtils.dpToPx(8.0F);
            result.itemView.setPadding(padding, padding, padding, 0);
            return result;
        } else if (viewType == toViewType(3)) {
            // Type 3 wraps a hot sale row view built in PRODUCT_ITEM_STYLE_ONE, padded the same
            // way as type 2.
            RowItemViewer view = HotSaleViewFactory.INSTANCE.createHotSaleView(mContext, parent, MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE);
            RealCardGoodGroupItemHolder result = new RealCardGoodGroupItemHolder(mContext, view);
            int padding = ScreenUtils.dpToPx(8.0F);
            result.itemView.setPadding(padding, padding, padding, 0);
            return result;
        } else if (viewType == toViewType(4)) {
            // Type 4 wraps a MixStreamGoodsGroupHolder2 in a CommonGoodGroupItemHolder with the
            // same padding.
            MixStreamGoodsGroupHolder2 view = new MixStreamGoodsGroupHolder2(mContext, parent);
            CommonGoodGroupItemHolder result = new CommonGoodGroupItemHolder(mContext, view);
            int padding = ScreenUtils.dpToPx(8.0F);
            result.itemView.setPadding(padding, padding, padding, 0);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Receives the clicked item and its adapter position, after RealTimeCardManager has already
     * been flagged.
     */
    public interface OnItemClickListener {
        void onItemClick(GoodsListQueryEntity.GoodsListItemVo goodsListItemVo, int position);
    }
}
