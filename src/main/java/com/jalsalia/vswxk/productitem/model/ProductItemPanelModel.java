/*
 * Bundles what a product item panel needs to build itself: context, parent view group, the goods
 * entry, its position and style, action and panel callbacks, and shared list settings.
 */
package com.jalsalia.vswxk.productitem.model;

import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.ViewGroup;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

public class ProductItemPanelModel {
    public Context context;
    public ViewGroup parent;
    public ProductActionListener dataSync;
    public GoodsListQueryEntity.GoodsListItemVo vipProductModel;
    public int position;
    public int itemStyle;
    public ProductItemPanel.PanelCallback panelListener;
    public ProductItemCommonParams commonParams;

    /**
     * Falls back to TYPE_UNKNOWN when commonParams is null, so callers need no null check.
     */
    public int getListType() {
        return commonParams != null ? commonParams.listType : ProductItemCommonParams.TYPE_UNKNOWN;
    }
}
