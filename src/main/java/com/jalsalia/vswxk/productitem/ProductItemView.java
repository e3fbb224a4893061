/*
 * Builds one three-column product item and fills it from a goods list item. The constructor
 * inflates the three-column layout and creates action, image and detail panels. It lets each panel
 * find its own child views, in that fixed order. bindProductItem packs the item into one new
 * ProductItemPanelModel with itemStyle 7 and hands it to each panel in turn, redrawing each right
 * away. The image panel sizes a square to a third of the usable screen width. The detail panel
 * builds a colored allowance line and sets the share button text.
 */
package com.jalsalia.vswxk.productitem;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.product.action.ProductActionListener;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res3.DimenRes;
import app.image.FrescoHelper;

import com.synerel.sdk.base.utils.FontManager;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductItemView implements IProductItemView, ProductItemPanel.PanelCallback {
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private final Context context;
    private View view;
    /**
     * Raw map keyed by panel name. LinkedHashMap iteration follows insertion order, which sets the
     * order for both setup and binding.
     */
    private LinkedHashMap panels;
    private ProductActionListener dataSync;


    public ProductItemView(Context context, ViewGroup parent, ProductActionListener dataSync){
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
        panels.put("image", new ProductItemImagePanel());
        panels.put("detail", new ProductItemDetailPanel2());


        Iterator it = panels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ProductItemPanel panel = (ProductItemPanel) entry.getValue();
            if (panel != null) {
                // Passes 7 as the item view type, matching the itemStyle that bindProductItem
                // sets.
                panel.initView(view, 7, dataSync);
            }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public View inflateView() {
        // attachToRoot is false: parent supplies layout params only, and the caller adds getView()
        // to a container.
        return inflater.inflate(ResourceIds3.productItemThreeColumn, parent, false);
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
        // A new default ProductItemCommonParams is used when dataSync is null or has none, so
        // panels never see null here.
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
                // Each panel's display runs before the next panel gets its data.
                panel.initData(data, sourceType);
                panel.displayView();
            }
        }
    }

    /**
     * Image panel: squares the image view and loads the item's small image at that size.
     */
    private static class ProductItemImagePanel implements ProductItemPanel {
        private GoodsListQueryEntity.GoodsListItemVo product;
        private VipImageView image;
        // screen width minus the margins, shared by three columns
        private final int imageSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(56.0F)) / 3;

        private void loadImage() {
            String url = product.smallImage;
            // imageSize is fixed when the panel is built. E.g. on a 1080 px screen where 56 dp is
            // 168 px, it is (1080 - 168) / 3 = 304 px, and integer division truncates.
            int size = imageSize;
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // Without layout params the view's size is left alone, but loading goes ahead.
            if (lp != null) {
                lp.width = size;
                lp.height = size;
                image.setLayoutParams(lp);
            }
            // The decode request uses the same square size the view was given.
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
     * Detail panel: writes a spannable allowance line into the title view and sets the share
     * button text on each displayView.
     */
    private static class ProductItemDetailPanel2 implements ProductItemPanel{
        private GoodsListQueryEntity.GoodsListItemVo product;
        private TextView title;
        private TextView shareButton;

        @Override
        public void displayView() {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(product.originAllowanceAmount)) {
                String text = "补贴" + product.originAllowanceAmount;
                SpannableString span = new SpannableString(text);
                // The span starts at index 2, just past the two-character label, so only the
                // amount is colored. E.g. amount 5.00 makes text of length 6 and colors indexes 2
                // to 5.
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(title.getContext(), DimenRes.allowanceHighlight)), 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
            }
            // The extra part is added only when its amount parses above zero. When both parts
            // apply, it follows the base part on the same line.
            if (!TextUtils.isEmpty(product.extAllowanceAmount) && NumberUtils.toDouble(product.extAllowanceAmount) > 0) {
                String text = "+加补" + product.extAllowanceAmount;
                SpannableString span = new SpannableString(text);
                // Starts at index 3 to skip the three-character prefix, plus sign included, so
                // only the extra amount is colored.
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(title.getContext(), DimenRes.allowanceHighlight)), 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
            }

            // When neither part applies the builder is empty, which clears text left from an
            // earlier item.
            title.setText(builder);
            // The share button text comes from ViewUtils.getShareBtnText, with 2 as its second
            // argument.
            shareButton.setText(ViewUtils.getShareBtnText(product, 2));
        }

        @Override
        public void initData(ProductItemPanelModel data, String sourceType) {
            product = data.vipProductModel;
        }

        @Override
        public void initView(View itemView, int itemViewType, ProductActionListener dataSync) {
            title = itemView.findViewById(ResourceIds2.allowanceText);
            shareButton = itemView.findViewById(ResourceIds2.shareButton);
            // The custom typeface goes only on the share button, and only when FontManager returns
            // one.
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                shareButton.setTypeface(typeface);
            }
        }
    }

}
