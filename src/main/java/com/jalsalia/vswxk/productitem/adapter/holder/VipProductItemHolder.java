/*
 * Wraps a product item view from ProductItemViewFactory in a list holder and binds products to it
 * from three entry points: the adapter's WrapItemData bind, a ProductDetail, or a GoodsListItemVo.
 * Each path records the bound data in wrapItemData. A ProductDetail is converted with transfer()
 * before bindProductItem is called with a null third argument. If the factory produced no view,
 * the holder carries a blank View and every bind skips the item view.
 */
package com.jalsalia.vswxk.productitem.adapter.holder;

import app.product.action.ItemBindable;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.ProductItemViewFactory;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class VipProductItemHolder extends BaseViewHolder implements ItemBindable {
    private IProductItemView productItemView;

    private VipProductItemHolder(View itemView) {
        super(itemView);
    }

    public static VipProductItemHolder create(Context context, ViewGroup parent, ProductActionListener listener, int layoutStyle, String entrance) {
        // Uses ItemSourceType.OTHER as the source type.
        return createWithSource(context, parent, listener, layoutStyle, entrance, ItemSourceType.OTHER);
    }

    public static VipProductItemHolder createWithSource(Context context, ViewGroup parent, ProductActionListener listener, int layoutStyle, String entrance, ItemSourceType sourceType) {
        IProductItemView view = ProductItemViewFactory.createForSourceType(context, parent, listener, layoutStyle, entrance, sourceType);
        // When the factory returns no view, the holder wraps an empty view and productItemView
        // stays unset.
        if (view != null) {
            VipProductItemHolder holder = new VipProductItemHolder(view.getView());
            holder.productItemView = view;
            return holder;
        }else {
            return  new VipProductItemHolder(new View(context));
        }
    }

    public void bindProductDetail(int position, ProductDetail productDetail) {
        if (productDetail == null || productItemView == null) {
            return ;
        }

        // The detail is stored with item type 0 so that wrapItemData matches what was bound, then
        // it is converted to a GoodsListItemVo for the view.
        wrapItemData = new WrapItemData(0, productDetail);
        GoodsListQueryEntity.GoodsListItemVo data = productDetail.transfer();
        productItemView.bindProductItem(data, position, null);
    }

    public void bindGoodsItem(int position, GoodsListQueryEntity.GoodsListItemVo item) {
        if (item == null || productItemView == null) {
            return ;
        }
        // Works like bindProductDetail but binds the item directly without conversion; a null item
        // or a missing view leaves the holder unchanged.
        wrapItemData = new WrapItemData(0, item);
        productItemView.bindProductItem(item, position, null);
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData wrapItemData) {
        if (wrapItemData == null) {
            return;
        }
        // The data is stored before productItemView is checked, so even a holder with a blank view
        // keeps the last WrapItemData. Payloads of any other type are stored but not drawn.
        this.wrapItemData = wrapItemData;
        Object data = wrapItemData.data;
        if (productItemView == null) {
            return;
        }

        if (data instanceof GoodsListQueryEntity.GoodsListItemVo) {
            productItemView.bindProductItem((GoodsListQueryEntity.GoodsListItemVo) data, position, null);
        } else if (data instanceof ProductDetail) {
            GoodsListQueryEntity.GoodsListItemVo result = ((ProductDetail) data).transfer();
            productItemView.bindProductItem(result, position, null);
        }
    }
}
