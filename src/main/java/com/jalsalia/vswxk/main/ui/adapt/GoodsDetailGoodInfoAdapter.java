/*
 * vlayout delegate that shows one product-info row through GoodsDetailGoodInfoHolder. setItemData
 * swaps the item and refreshes the row. The listener passed in is handed to the holder, letting it
 * request task info and read the detail model and jump entity from the host. The adapter keeps the
 * holder it created so onDestroy can stop that holder's count.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailGoodInfoHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * 商品详情商品信息的
 */

public class GoodsDetailGoodInfoAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;
    private GoodInfoListener listener;
    /**
     * Only the most recently created holder is kept, because each onCreateViewHolder call
     * overwrites it.
     */
    private GoodsDetailGoodInfoHolder holder;

    public GoodsDetailGoodInfoAdapter(Context context, GoodInfoListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The holder is null when no row has been created yet, so destroy does nothing then.
        if (holder != null) {
            holder.stopCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 2 while no item is set.
        return itemData == null ? 2 : itemData.itemType;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position,itemData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        holder = new GoodsDetailGoodInfoHolder(mContext,parent,listener);
        return holder;
    }

    public interface GoodInfoListener{
        void requestTaskInfo();
        GoodsDetailModel getGoodsDetailModel();
        MainJumpEntity getJumpEntity();
    }
}
