/*
 * Declares the panel life cycle shared by the product item panels: bind child views with initView,
 * store the model with initData, then render with displayView.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.product.action.ProductActionListener;

import android.view.View;

import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;

/**
 * 基本的模块
 */
public interface ProductItemPanel {

    /**
     * Declares no methods.
     */
    interface PanelCallback {

    }

    /**
     * 初始化视图
     */
    void initView(View rootView, int viewType, ProductActionListener productActionListener);

    /**
     * 初始化数据
     */
    void initData(ProductItemPanelModel panelModel, String itemSource);

    /**
     * 展示数据
     */
    void displayView();
}
