/*
 * Title row of the image section; its only behaviour is to forward item clicks to a listener
 * supplied from outside.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

public class GoodsDetailImageTitleHolder extends BaseViewHolder {
    private View.OnClickListener clickListener;
    public GoodsDetailImageTitleHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.item_goods_detail_image_title, parent, false));
    }

    /**
     * Takes effect only from the next bind, which copies the current value onto itemView; a null
     * listener removes any previous one.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData data) {
        itemView.setOnClickListener(clickListener);
    }
}
