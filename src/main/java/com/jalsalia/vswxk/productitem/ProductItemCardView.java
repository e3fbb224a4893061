/*
 * Builds one product card view and fills it from a goods list item. The constructor inflates the
 * card layout and creates three panels in a fixed order: action, image, detail. It hands each
 * panel the same root view so the panel can look up its own children once. Each bindProductItem
 * call packs the item, its position and shared settings into one new ProductItemPanelModel. It
 * then walks the panels in that same order, giving each the model and having it redraw at once.
 */
package com.jalsalia.vswxk.productitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanelV3;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

import app.product.action.ProductActionListener;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.image.FrescoHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductItemCardView implements IProductItemView, ProductItemPanel.PanelCallback{
    /**
     * Read only when initPanels builds the action panel. The constructor calls initPanels, so a
     * value set after construction reaches that panel only if initPanels runs again.
     */
    public String sourceTag;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private final Context context;
    private View view;
    /**
     * Raw map from panel name to panel. LinkedHashMap keeps insertion order, which fixes the order
     * of both initView and the later initData and displayView calls.
     */
    private LinkedHashMap panels;
    private ProductActionListener dataSync;


    public ProductItemCardView(Context context, ViewGroup parent, ProductActionListener dataSync){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = parent;
        this.dataSync = dataSync;
        initPanels();
    }

    public void initPanels() {
        view = inflateView();

        panels = new LinkedHashMap();
        panels.put("action", new ProductItemActionPanel(null, sourceTag));
        panels.put("image", new ProductItemCardImagePanel());
        panels.put("detail", new ProductItemDetailPanelV3(null));


        Iterator it = panels.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ProductItemPanel panel = (ProductItemPanel) entry.getValue();
            if (panel != null) {
                panel.initView(view, 3, dataSync);
            }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public View inflateView() {
        // The parent is passed only to build layout params; attachToRoot is false, so the caller
        // must add getView() to a container itself.
        return inflater.inflate(ResourceIds3.productItemCard, parent, false);
    }


    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int position, String sourceType) {
        // Stamps the position on the item object itself, so the item keeps its list index after
        // this call.
        vipProductModel._index = position;
        ProductItemPanelModel data = new ProductItemPanelModel();
        data.context = context;
        data.vipProductModel = vipProductModel;
        data.position = position;
        data.dataSync = dataSync;
        data.itemStyle = 3;
        data.parent = parent;
        data.panelListener = this;
        // Panels always get non-null commonParams: a new default ProductItemCommonParams is used
        // when there is no listener or it returns none.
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
                // initData and displayView run back to back per panel, so the action panel has
                // drawn before the image panel gets any data.
                panel.initData(data, sourceType);
                panel.displayView();
            }
        }
    }

    private static class ProductItemCardImagePanel implements ProductItemPanel {

        private GoodsListQueryEntity.GoodsListItemVo product;
        private VipImageView image;
        private ProductItemPanelModel panelModel;
        /**
         * Static, so it is computed once, when the class loads: 82 dp in pixels, e.g. 246 px at
         * density 3.
         */
        private static final int imageSize = ScreenUtils.dpToPx(82.0F);

        private void loadImage() {
            String url;
            // Prefers whiteImage; smallImage is used only when whiteImage is null or empty.
            if (TextUtils.isEmpty(product.whiteImage)) {
                url = product.smallImage;
            } else {
                url = product.whiteImage;
            }
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            if (lp != null) {
                lp.height = lp.width = imageSize;
                image.setLayoutParams(lp);
            }

            float dipToPx = AndroidUtils.dipToPxContext(image.getContext(), 6.0F);
            RoundingParams roundingParams;
            // With itemStyle 3, which this card's bindProductItem always sets, all four corners
            // get the 6 dp radius. Any other style rounds only the top two, since fromCornersRadii
            // takes top-left, top-right, bottom-right, bottom-left.
            if (this.panelModel.itemStyle == 3) {
                roundingParams = RoundingParams.fromCornersRadius(dipToPx);
            } else {
                roundingParams = RoundingParams.fromCornersRadii(dipToPx, dipToPx, 0, 0);
            }
            // Uses the same whiteImage test as the URL choice. OVERLAY_COLOR paints the corners
            // over with a color, while BITMAP_ONLY clips the bitmap itself.
            if (TextUtils.isEmpty(product.whiteImage)) {
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            } else {
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
            }
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            image.getHierarchy().setRoundingParams(roundingParams);
            // Scale type and rounding go on the hierarchy before the request so the loaded picture
            // uses them. The decode is asked for at 456 by 456 px, whatever size the view has.
            FrescoHelper.urlRequest(url).options().resize(456, 456, false).build().into(image);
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
            panelModel = data;
            product = data.vipProductModel;
        }

        @Override
        public void initView(View itemView, int itemViewType, ProductActionListener dataSync) {
            image = itemView.findViewById(ResourceIds2.cardImage);
        }
    }
}
