/*
 * Builds a product list cell with item style 3 from an action panel, a rounded image panel and a
 * V3 detail panel on one inflated root view. The final ItemSourceType is passed to both the action
 * panel and the detail panel. The constructor makes the panels find their views once. Each
 * bindProductItem call builds a new model and calls initData and then displayView on each panel,
 * in action, image, detail order. setSource replaces the action panel, and setDataSync reaches the
 * panels only through later binds.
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
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanelV3;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;
import com.jalsalia.vswxk.productitem.panel.RoundedImagePanel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProductItemViewWithSourceType implements IProductItemView, ProductItemPanel.PanelCallback {
    private final Context context;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private ProductActionListener dataSync;
    private LinkedHashMap panelMap;
    private View rootView;
    public String source;
    private final ItemSourceType sourceType;

    public ProductItemViewWithSourceType(Context context, ViewGroup root, ProductActionListener dataSync, ItemSourceType sourceType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = root;
        this.dataSync = dataSync;
        this.sourceType = sourceType;
        initPanels();
    }

    /**
     * Runs from the constructor before setSource can be called, so the action panel receives
     * source as null. A later setSource rebuilds the action panel with the new source.
     */
    public void initPanels() {
        rootView = inflateRootView();
        panelMap = new LinkedHashMap();
        panelMap.put("action", new ProductItemActionPanel(sourceType,source));
        panelMap.put("image", new RoundedImagePanel());
        panelMap.put("detail", new ProductItemDetailPanelV3(sourceType));

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;
            panel.initView(rootView,3,dataSync);
        }
    }

    public View inflateRootView() {
        // Uses the style 3 layout, matching the item style number passed to initView and set in
        // the model.
        return inflater.inflate(LayoutIds.productItemStyle3,parent,false);
    }

    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int i, String source) {
        // The caller's item gets i as its _index first, so a null vipProductModel fails
        // immediately.
        vipProductModel._index = i;
        ProductItemPanelModel model = new ProductItemPanelModel();
        model.context = context;
        model.vipProductModel = vipProductModel;
        // The GOODS_SHARE_SUCCESS branch reads _index, which has just been set to i, so for i = 5
        // both branches give position 5. They only diverge if that assignment changes.
        if (sourceType == ItemSourceType.GOODS_SHARE_SUCCESS) {
            model.position = vipProductModel._index;
        } else {
            model.position = i;
        }
        model.dataSync = dataSync;
        model.itemStyle = 3;
        model.parent = parent;
        model.panelListener = this;

        // Falls back to a new empty ProductItemCommonParams when the listener or its params are
        // null.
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
     * Panels hold the listener given at initView; the new one reaches them only through
     * model.dataSync on the next bind.
     */
    public void setDataSync(ProductActionListener dataSync) {
        this.dataSync = dataSync;
    }

    /**
     * Binds a new action panel, built with sourceType and the new source, to the current root view
     * and dataSync. It then overwrites the action key, so the panel keeps its first slot in the
     * LinkedHashMap. It gets data at the next bindProductItem.
     */
    public void setSource(String source) {
        this.source = source;
        ProductItemActionPanel actionPanel = new ProductItemActionPanel(sourceType, source);
        actionPanel.initView(rootView, 3, dataSync);
        panelMap.put("action", actionPanel);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
