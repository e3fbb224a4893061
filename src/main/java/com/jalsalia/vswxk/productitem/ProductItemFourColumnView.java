/*
 * Builds one four-column product item and fills it from a goods list item. The constructor
 * inflates the layout and creates an action, an image and an allowance detail panel. It then lets
 * each panel look up its own child views, in that fixed order. bindProductItem wraps the item in
 * one new ProductItemPanelModel with itemStyle 7 and, panel by panel, hands it over and redraws.
 * The image panel sizes a square to a quarter of the usable screen width. The detail panel shows
 * an allowance tag, an optional quota line, the commission and the total allowance amount.
 */
package com.jalsalia.vswxk.productitem;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.product.action.ProductActionListener;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.image.FrescoHelper;

import com.synerel.sdk.base.utils.FontManager;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductItemFourColumnView implements IProductItemView, ProductItemPanel.PanelCallback {

    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private final Context context;
    private View view;
    /**
     * Raw map keyed by panel name. Insertion order, kept by LinkedHashMap, is the order panels are
     * set up and bound.
     */
    private LinkedHashMap panels;
    private ProductActionListener dataSync;


    public ProductItemFourColumnView(Context context, ViewGroup parent, ProductActionListener dataSync){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = parent;
        this.dataSync = dataSync;
        initPanels();
    }

    public void initPanels() {
        view = inflateView();

        panels = new LinkedHashMap();
        panels.put("action", new ProductItemActionPanel(null));
        panels.put("image", new ProductItemFourColumnImagePanel());
        panels.put("detail", new ProductItemAllowanceDetailPanel());


        Iterator it = panels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ProductItemPanel panel = (ProductItemPanel) entry.getValue();
            if (panel != null) {
                // Passes 7 as the item view type, the same value bindProductItem stores as
                // itemStyle.
                panel.initView(view, 7, dataSync);
            }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public View inflateView() {
        // Inflated against parent for layout params only; attachToRoot is false, so the caller
        // attaches getView() itself.
        return inflater.inflate(ResourceIds3.productItemFourColumn, parent, false);
    }


    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int position, String sourceType) {
        ProductItemPanelModel data = new ProductItemPanelModel();
        data.context = context;
        data.vipProductModel = vipProductModel;
        data.position = position;
        data.dataSync = dataSync;
        data.itemStyle = 7;
        data.parent = parent;
        data.panelListener = this;
        // Panels always receive non-null commonParams: a new default instance is used when
        // dataSync is null or returns none.
        if (dataSync == null || dataSync.getCommonParams() == null) {
            data.commonParams = new ProductItemCommonParams();
        } else {
            data.commonParams = dataSync.getCommonParams();
        }

        Iterator it = panels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ProductItemPanel panel = (ProductItemPanel) entry.getValue();
            if (panel != null) {
                // Each panel gets its data and draws before the next panel receives anything, so
                // action, image and detail draw in that order.
                panel.initData(data, sourceType);
                panel.displayView();
            }
        }
    }


    /**
     * Image panel: sizes the image view to a square and loads the item's small image at that size.
     */
    private static class ProductItemFourColumnImagePanel implements ProductItemPanel {

        private GoodsListQueryEntity.GoodsListItemVo product;
        private VipImageView image;
        // screen width minus the margins, shared by four columns
        private final int imageSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(84.0F)) / 4;

        private void loadImage() {
            // Only smallImage is read here, with no whiteImage preference.
            String url = product.smallImage;
            // imageSize is an instance field, computed when each panel is built. E.g. on a 1080 px
            // screen where 84 dp is 252 px, it is (1080 - 252) / 4 = 207 px, and integer division
            // drops any remainder.
            int size = imageSize;
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // With no layout params the view keeps its layout size, but the image still loads.
            if (lp != null) {
                lp.width = size;
                lp.height = size;
                image.setLayoutParams(lp);
            }
            // Requests a decode at the same square size the view is given.
            FrescoHelper.urlRequest(url).options().resize(size, size, false).build().into(image);
        }

        public void prepareDisplay() {

        }

        @Override
        public void displayView() {
            prepareDisplay();

            loadImage();
        }

        @Override
        public void initData(ProductItemPanelModel data, String sourceType) {
            product = data.vipProductModel;
        }

        @Override
        public void initView(View itemView, int itemViewType, ProductActionListener dataSync) {
            image = itemView.findViewById(ResourceIds2.productImage);
        }
    }

    /**
     * Allowance detail panel: keeps the item from the last initData and rewrites the tag, quota,
     * commission and price views on every displayView.
     */
    private static class ProductItemAllowanceDetailPanel implements ProductItemPanel {
        private GoodsListQueryEntity.GoodsListItemVo product;
        private TextView allowanceTag;
        private TextView priceView;
        private TextView commissionView;
        private TextView quotaView;

        @Override
        public void displayView() {
            // Only one tag is shown, and the extra allowance wins when it parses above zero. With
            // neither amount present, the tag text is cleared.
            if (!TextUtils.isEmpty(product.extAllowanceAmount) && NumberUtils.toDouble(product.extAllowanceAmount) > 0) {
                allowanceTag.setText("翻倍补");
            } else if (!TextUtils.isEmpty(product.originAllowanceAmount)) {
                allowanceTag.setText("补贴");
            } else {
                allowanceTag.setText("");
            }

            // Visibility is set in both branches because the same view is rebound to other items.
            // A quota hidden for one item must show again for the next.
            if (!TextUtils.isEmpty(product.allowanceQuotaText)) {
                quotaView.setText(product.allowanceQuotaText);
                quotaView.setVisibility(View.VISIBLE);
            } else {
                quotaView.setVisibility(View.GONE);
            }
            StringBuilder builder = new StringBuilder();
            // The commission is appended as is after the fixed prefix, without number formatting.
            builder.append("赚").append(product.commission);
            commissionView.setText(builder.toString());
            // The total allowance amount is shown as is after the ¥ sign.
            priceView.setText("¥" + product.totalAllowanceAmount);
        }

        @Override
        public void initData(ProductItemPanelModel data, String sourceType) {
            product = data.vipProductModel;
        }

        @Override
        public void initView(View itemView, int itemViewType, ProductActionListener dataSync) {
            // Views are looked up once here; displayView relies on initView having run first.
            allowanceTag = itemView.findViewById(ResourceIds2.allowanceTag);
            priceView = itemView.findViewById(ResourceIds2.allowanceAmount);
            commissionView = itemView.findViewById(ResourceIds2.commission);
            quotaView = itemView.findViewById(ResourceIds2.allowanceQuota);

            // The custom typeface is applied only when FontManager returns one, and only to price
            // and commission; otherwise the layout's font stays.
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                priceView.setTypeface(typeface);
                commissionView.setTypeface(typeface);
            }
        }
    }

}
