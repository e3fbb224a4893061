/*
 * Builds one best-seller product list cell from an action panel, a rounded image panel and a
 * detail panel that share a single inflated root view. The constructor inflates the layout and
 * calls initView on each panel with item style 3, so each panel finds its child views once. Every
 * bindProductItem call packs the item, its position, the listener, the parent and the common
 * params into a fresh ProductItemPanelModel. It then runs initData and then displayView on each
 * panel, in action, image, detail order. getView always returns that same root view.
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
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanelBestSellerV3;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;
import com.jalsalia.vswxk.productitem.panel.RoundedImagePanel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProductItemViewBestSeller implements IProductItemView, ProductItemPanel.PanelCallback {
    private final Context context;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private ProductActionListener dataSync;
    /**
     * Raw map whose values are read back as ProductItemPanel; LinkedHashMap keeps the action,
     * image, detail insertion order for both the init loop and the bind loop.
     */
    private LinkedHashMap panelMap;
    private View rootView;
    public String source;
    public ProductItemViewBestSeller(Context context, ViewGroup root, ProductActionListener dataSync) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = root;
        this.dataSync = dataSync;
        initPanels();
    }

    /**
     * The action panel takes source as it is at this moment, which is still null when the
     * constructor makes this call.
     */
    public void initPanels() {
        rootView = inflateRootView();
        panelMap = new LinkedHashMap();
        panelMap.put("action", new ProductItemActionPanel(source));
        panelMap.put("image", new RoundedImagePanel());
        panelMap.put("detail", new ProductItemDetailPanelBestSellerV3());

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;
            panel.initView(rootView,3,dataSync);
        }
    }

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller has to add the
     * returned view itself.
     */
    public View inflateRootView() {
        return inflater.inflate(LayoutIds.productItemBestSeller,parent,false);
    }

    /**
     * vipProductModel must be non-null, because its _index is overwritten with i before anything
     * else runs. commonParams falls back to a new empty ProductItemCommonParams when dataSync or
     * its params are null.
     */
    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int i, String source) {
        vipProductModel._index = i;
        ProductItemPanelModel model = new ProductItemPanelModel();
        model.context = context;
        model.vipProductModel = vipProductModel;
        model.position = i;
        model.dataSync = dataSync;
        model.itemStyle = 3;
        model.parent = parent;
        model.panelListener = this;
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

    @Override
    public View getView() {
        return rootView;
    }
}
