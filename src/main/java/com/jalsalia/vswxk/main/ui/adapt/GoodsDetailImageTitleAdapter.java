/*
 * vlayout delegate that shows one image-text title row in a linear layout, built by
 * GoodsDetailImageTitleHolder and bound to itemData. The click listener is handed to each holder
 * when it is created.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailImageTitleHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/*
* 商品详情页图文标题adapter
* */
public class GoodsDetailImageTitleAdapter extends BaseDelegateAdapter {
    private WrapItemData itemData;
    /**
     * Read only in onCreateViewHolder, so a holder keeps whatever value this held when the holder
     * was created, possibly null.
     */
    private View.OnClickListener clickListener;

    public GoodsDetailImageTitleAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemData(WrapItemData itemData) {
        this.itemData = itemData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 3 while no item is set.
        return itemData == null ? 3 : itemData.itemType;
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
        GoodsDetailImageTitleHolder holder = new GoodsDetailImageTitleHolder(mContext,parent);
        holder.setClickListener(clickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // There is always one row, whether or not itemData is set.
        return 1;
    }

    @Override
    public void onDestroy() {
    }
}
