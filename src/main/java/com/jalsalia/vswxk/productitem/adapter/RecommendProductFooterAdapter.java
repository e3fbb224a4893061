/*
 * Supplies exactly one footer row to a delegate list. It holds one optional WrapItemData, reports
 * a view type from it, and always builds a RecommendProductFooterHolder that renders that data.
 * setItemData replaces the data and refreshes the row, so the footer state can change after the
 * list is shown.
 */
package com.jalsalia.vswxk.productitem.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.adapter.holder.RecommendProductFooterHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * 推荐商品列表页面底部
 *
 */
public class RecommendProductFooterAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;

    public RecommendProductFooterAdapter(Context context) {
        mContext = context;
    }

    public void setItemData(WrapItemData data) {
        this.itemData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Before any data is set, the row still reports the fixed type 101; once data is set, the
        // wrapped item's own type is used. The holder is the same for every type.
        return itemData == null ? 101 : itemData.itemType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.onBindViewHolder(position, itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendProductFooterHolder(mContext,parent);
    }
}
