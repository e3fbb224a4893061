/*
 * Builds a product list cell with item style 2 from an action panel, a plain ProductImagePanel and
 * a detail panel, all bound to one inflated root view. Only the detail panel receives the
 * ItemSourceType. Both action panels, the first one and any made by setSource, take just the
 * source string. Panels find their views once in the constructor. Each bindProductItem call runs
 * initData and then displayView on them, in action, image, detail order, with a freshly built
 * model.
 */
package com.jalsalia.vswxk.productitem;

import app.product.action.ProductActionListener;
import res.LayoutIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;
import com.jalsalia.vswxk.productitem.panel.ProductImagePanel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProductItemViewStyleTwo implements IProductItemView, ProductItemPanel.PanelCallback {
    private Context context;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private ProductActionListener dataSync;
    private LinkedHashMap panelMap;
    private View rootView;
    public String source;
    /**
     * Held for the detail panel only; setSource does not pass it to the replacement action panel.
     */
    private ItemSourceType sourceType;
    public ProductItemViewStyleTwo(Context context, ViewGroup root, ProductActionListener dataSync, ItemSourceType sourceType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = root;
        this.dataSync = dataSync;
        this.sourceType = sourceType;
        initPanels();
    }

    /**
     * Called from the constructor, so source is still null for the action panel. setSource
     * afterwards rebuilds the action panel with the new source.
     */
    public void initPanels() {
        rootView = inflateRootView();
        panelMap = new LinkedHashMap();
        panelMap.put("action", new ProductItemActionPanel(source));
        panelMap.put("image", new ProductImagePanel());
        panelMap.put("detail", new ProductItemDetailPanel(sourceType));

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;
            panel.initView(rootView,2,dataSync);
        }
    }

    public View inflateRootView() {
        return inflater.inflate(LayoutIds.productItemStyle2,parent,false);
    }

    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int i, String source) {
        // Writes the position into the caller's item before the model is built, so vipProductModel
        // must not be null.
        vipProductModel._index = i;
        ProductItemPanelModel model = new ProductItemPanelModel();
        model.context = context;
        model.vipProductModel = vipProductModel;
        model.position = i;
        model.dataSync = dataSync;
        model.itemStyle = 2;
        model.parent = parent;
        model.panelListener = this;

        // With no listener or no params, each bind makes its own empty ProductItemCommonParams.
        if (dataSync != null && dataSync.getCommonParams() != null) {
            model.commonParams = dataSync.getCommonParams();
        } else {
            model.commonParams = new ProductItemCommonParams();
        }

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;

            panel.initData(model,source);
            panel.displayView();
        }
    }

    /**
     * Only changes the field. Panels keep the listener they got at initView and see the new one
     * through model.dataSync from the next bind onward.
     */
    public void setDataSync(ProductActionListener dataSync) {
        this.dataSync = dataSync;
    }

    /**
     * Binds the new panel to rootView with style 2 and the current dataSync, then replaces the
     * action entry in place, so it stays first in iteration order. It has no data until the next
     * bindProductItem.
     */
    public void setSource(String source) {
        this.source = source;
        ProductItemActionPanel actionPanel = new ProductItemActionPanel(source);
        actionPanel.initView(rootView, 2, dataSync);
        panelMap.put("action", actionPanel);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
