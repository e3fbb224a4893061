/*
 * Supplies exactly one header row to a delegate list. It builds a RecommendProductHeaderHolder
 * that receives the showMore choice fixed at construction and the WrapItemData given through
 * setItemData.
 */
package com.jalsalia.vswxk.productitem.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.adapter.holder.RecommendProductHeaderHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * 推荐商品列表页面头部
 *
 */
public class RecommendProductHeaderAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;
    private boolean showMore;

    public RecommendProductHeaderAdapter(Context context, boolean showMore) {
        this.mContext = context;
        this.showMore = showMore;
    }

    /**
     * Only stores the data and does not notify the list. Call it before the row is bound, or have
     * the caller refresh the list afterwards, or the new title is not shown.
     */
    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the fixed type 100 while no data is set; onCreateViewHolder ignores the
        // type and builds the same holder either way.
        return itemData == null ? 100 : itemData.itemType;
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
        return new RecommendProductHeaderHolder(mContext,parent, showMore);
    }
}
