/*
 * Renders the footer state of the recommended product list from a Boolean flag carried in
 * WrapItemData. A progress bar and a tip text are looked up once in the constructor and toggled on
 * every bind.
 */
package com.jalsalia.vswxk.productitem.adapter.holder;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * 推荐商品列表页面底布局
 *
 */
public class RecommendProductFooterHolder extends BaseViewHolder {
    private final ProgressBar progressBar;
    private final TextView tipText;

    public RecommendProductFooterHolder(Context  context,ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(ResourceIds3.recommend_product_footer, parent, false));
        progressBar = itemView.findViewById(ResourceIds2.footer_progress);
        tipText = itemView.findViewById(ResourceIds2.footer_tip);
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData wrapItemData) {
        // Missing data, or data that is not a Boolean, falls back to the loading state, the same
        // as a true flag.
        if (wrapItemData == null || !(wrapItemData.data instanceof Boolean)) {
            progressBar.setVisibility(View.VISIBLE);
            tipText.setText("努力加载中");
            return;
        }
        //有更多数据
        Boolean hasMore = (Boolean) wrapItemData.data;
        // Only false means there are no more items: the progress bar is hidden and the no-more tip
        // is shown.
        if (!hasMore) {
            progressBar.setVisibility(View.GONE);
            tipText.setText("没有更多了");
            return;
        }
        // 否则显示加载中提示
        progressBar.setVisibility(View.VISIBLE);
        tipText.setText("努力加载中");
    }
}
