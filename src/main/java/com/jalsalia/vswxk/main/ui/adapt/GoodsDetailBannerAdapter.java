/*
 * Presents exactly one banner row as a linear vlayout section, bound to the WrapItemData given
 * through setItemData. The count is always 1, so the row is bound with null data until setItemData
 * is called, which triggers a full refresh.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailBannerHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class GoodsDetailBannerAdapter extends BaseDelegateAdapter {

    private WrapItemData itemData;

    public GoodsDetailBannerAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is itemData.itemType, or 1 before data is set.
        return itemData == null ? 1 : itemData.itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position, itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the row is always a GoodsDetailBannerHolder built with the stored
        // context.
        return new GoodsDetailBannerHolder(mContext, parent);
    }
}
