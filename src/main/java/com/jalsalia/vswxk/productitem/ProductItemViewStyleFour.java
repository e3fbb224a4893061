/*
 * Builds a product list cell with item style 4 from an action panel, a rounded image panel and a
 * V2 detail panel, all bound to one inflated root view. Both the action panel and the detail panel
 * receive the ItemSourceType passed to the constructor. The panels look up their views once during
 * construction. Each bindProductItem call builds a new ProductItemPanelModel and runs initData and
 * then displayView on each panel, in action, image, detail order. setSource swaps in a new action
 * panel, while setDataSync only affects later binds.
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
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanelV2;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;
import com.jalsalia.vswxk.productitem.panel.RoundedImagePanel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProductItemViewStyleFour implements IProductItemView, ProductItemPanel.PanelCallback {

    private final Context context;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private ProductActionListener dataSync;
    private LinkedHashMap panelMap;
    private View rootView;
    public String source;

    private ItemSourceType sourceType;
    public ProductItemViewStyleFour(Context context, ViewGroup root, ProductActionListener dataSync,ItemSourceType sourceType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = root;
        this.dataSync = dataSync;
        this.sourceType = sourceType;
        initPanels();
    }

    /**
     * Runs inside the constructor, so the action panel is built with source as null. Calling
     * setSource later rebuilds the action panel with the new source.
     */
    public void initPanels() {
        rootView = inflateRootView();
        panelMap = new LinkedHashMap();
        panelMap.put("action", new ProductItemActionPanel(sourceType,source));
        panelMap.put("image", new RoundedImagePanel());
        panelMap.put("detail", new ProductItemDetailPanelV2(sourceType));

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;
            panel.initView(rootView,4,dataSync);
        }
    }

    public View inflateRootView() {
        return inflater.inflate(LayoutIds.productItemStyle4,parent,false);
    }

    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int i, String source) {
        // Writes the position into the caller's item, so that object carries i after this call,
        // and a null item fails right here.
        vipProductModel._index = i;
        ProductItemPanelModel model = new ProductItemPanelModel();
        model.context = context;
        model.vipProductModel = vipProductModel;
        model.position = i;
        model.dataSync = dataSync;
        model.itemStyle = 4;
        model.parent = parent;
        model.panelListener = this;

        // With no listener or no params, each bind gets its own fresh empty
        // ProductItemCommonParams, so cells do not share one fallback object.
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
     * Only replaces the field. Panels already got the old listener through initView, and they see
     * the new one only via model.dataSync on the next bind.
     */
    public void setDataSync(ProductActionListener dataSync) {
        this.dataSync = dataSync;
    }

    /**
     * The new action panel is bound to the existing root view with style 4 and the current
     * dataSync. Putting it under the existing action key keeps its first place in the
     * LinkedHashMap, so it still runs before image and detail. It only gets data on the next
     * bindProductItem.
     */
    public void setSource(String source) {
        this.source = source;
        ProductItemActionPanel actionPanel = new ProductItemActionPanel(sourceType, source);
        actionPanel.initView(rootView, 4, dataSync);
        panelMap.put("action", actionPanel);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
