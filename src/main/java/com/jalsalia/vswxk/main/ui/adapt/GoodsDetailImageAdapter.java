/*
 * vlayout delegate that shows one row per detail image of a GoodsDetailModel, in a linear layout.
 * Each image entry is wrapped in a new type-0 WrapItemData and bound to GoodsDetailImageHolder.
 * Every row reports view type 6.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.jalsalia.vswxk.base.ui.adapter.BaseDelegateAdapter;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailImageHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片适配
 */

public class GoodsDetailImageAdapter extends BaseDelegateAdapter {
    /**
     * Never null: it starts empty, and setItemData swaps in an empty list whenever the item, model
     * or image list is missing.
     */
    private List items = new ArrayList();

    public GoodsDetailImageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the detail images of the model the item carries (none without a model).
     */
    public void setItemData(WrapItemData itemData) {
        // The item's data must be a GoodsDetailModel; any other type throws ClassCastException on
        // this cast.
        GoodsDetailModel model = itemData != null ? (GoodsDetailModel) itemData.data : null;
        // The model's own list object is kept, so later changes to it show up after the next
        // refresh.
        items = model != null && model.detailImageList != null ? model.detailImageList : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // LayoutHelper开始加载后，调用此方法获取一个LayoutHelper的实例
    //通过不同的LayoutHelper实例类型来控制布局
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    // VH的生命周期和RecyclerView一致：绑定数据
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // 超出数据范围时不绑定
        if(position >= items.size()){
            return;
        }
        // Each raw image entry is wrapped at bind time with item type 0, because the holder
        // expects a WrapItemData.
        holder.onBindViewHolder(position,new WrapItemData(0,items.get(position)));
    }

    //生命周期：创建VH
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsDetailImageHolder(mContext,parent);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share type 6, so they all use the one holder kind created below.
        return 6;
    }

    @Override
    public void onDestroy() {

    }

}
