/*
 * Shows the title row of the recommended product list. The title comes from a String in
 * WrapItemData, and the more section is shown or hidden according to the showMore flag fixed when
 * the holder is built.
 */
package com.jalsalia.vswxk.productitem.adapter.holder;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * 推荐商品列表页面头部布局
 *
 */
public class RecommendProductHeaderHolder extends BaseViewHolder {
    private View titleLayout;
    private View moreLayout;
    private TextView titleText;
    private boolean showMore;

    public RecommendProductHeaderHolder(Context context, ViewGroup parent, boolean showMore) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.recommend_product_header, parent, false));

        titleLayout = itemView.findViewById(ResourceIds2.header_title_layout);
        moreLayout = itemView.findViewById(ResourceIds2.header_more_layout);
        titleText = itemView.findViewById(ResourceIds2.header_title);
        this.showMore = showMore;
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData wrapItemData) {
        // Null data, or data that is not a String, returns before touching any view, so a reused
        // holder keeps its previous title and more visibility.
        if (wrapItemData == null) {
            return;
        }
        Object data = wrapItemData.data;
        if (!(data instanceof String)) {
            return;
        }
        titleText.setText((String) data);
        // Visibility is set in both branches because holders are reused across binds.
        if (showMore) {
            moreLayout.setVisibility(View.VISIBLE);
        }else {
            moreLayout.setVisibility(View.GONE);
        }
    }
}
