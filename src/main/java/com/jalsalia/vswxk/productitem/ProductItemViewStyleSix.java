/*
 * Builds a ranked product list cell with item style 6. It pairs the shared action panel with two
 * private panels: one shows a rounded product image with a rank badge, the other shows the name,
 * price, commission and an optional sold-count line. The constructor inflates the rank layout and
 * has each panel look up its child views once. Each bindProductItem call packs the item into a new
 * ProductItemPanelModel and runs initData and then displayView on the panels, in action, image,
 * price order. The rank comes from the item's _index rather than from the index argument.
 */
package com.jalsalia.vswxk.productitem;

import app.product.action.ProductActionListener;
import image.ImageLoader;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ProductItemViewStyleSix implements IProductItemView, ProductItemPanel.PanelCallback {

    private final Context context;
    protected LayoutInflater inflater;
    protected ViewGroup parent;
    private ProductActionListener dataSync;
    private LinkedHashMap panelMap;
    private View rootView;
    public String sourceId;

    public ProductItemViewStyleSix(Context context, ViewGroup root, ProductActionListener dataSync) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = root;
        this.dataSync = dataSync;
        initPanels();
    }

    /**
     * Called from the constructor, so sourceId is still null for the action panel. setSourceId
     * afterwards rebuilds the action panel with the new sourceId.
     */
    public void initPanels() {
        rootView = inflateRootView();
        panelMap = new LinkedHashMap();
        panelMap.put("action", new ProductItemActionPanel(sourceId));
        panelMap.put("image", new ProductItemRankImagePanel());
        panelMap.put("detail", new ProductItemPricePanel());

        Set<Map.Entry<String, ProductItemPanel>> entrySet = panelMap.entrySet();
        for (Map.Entry<String, ProductItemPanel> entry : entrySet) {
            ProductItemPanel panel = entry.getValue();
            if (panel == null)
                continue;
            panel.initView(rootView,6,dataSync);
        }
    }

    public View inflateRootView() {
        return inflater.inflate(LayoutIds.productItemRank, parent, false);
    }

    /**
     * Unlike the other cell styles, this method does not write index into _index. model.position
     * gets index, but the rank badge reads whatever _index the item already holds, so a rank that
     * follows the list position depends on _index being set before this call.
     */
    @Override
    public void bindProductItem(GoodsListQueryEntity.GoodsListItemVo vipProductModel, int index, String source) {
        ProductItemPanelModel model = new ProductItemPanelModel();
        model.context = context;
        model.vipProductModel = vipProductModel;
        model.position = index;
        model.dataSync = dataSync;
        model.itemStyle = 6;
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

    /**
     * Builds a fresh action panel with the new id and binds it to the current root view and
     * dataSync with style 6. It is stored under the existing action key, so its place at the head
     * of the LinkedHashMap is unchanged. The panel shows data only after the next bind.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
        ProductItemActionPanel actionPanel = new ProductItemActionPanel(sourceId);
        actionPanel.initView(rootView, 6, dataSync);
        panelMap.put("action", actionPanel);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Text panel holding the views found in initView and the product given by initData.
     * displayView reads product, so initData must run first, as bindProductItem ensures.
     */
    private static class ProductItemPricePanel implements ProductItemPanel {
        private GoodsListQueryEntity.GoodsListItemVo product;
        private TextView nameView;
        private TextView priceView;
        private TextView commissionView;
        private TextView soldNumView;

        @Override
        public void initView(View rootView,int itemStyle, ProductActionListener dataSync) {
            nameView = (TextView) rootView.findViewById(ViewIds.nameViewId);
            priceView = (TextView) rootView.findViewById(ViewIds.priceViewId);
            commissionView = (TextView) rootView.findViewById(ViewIds.commissionViewId);
            soldNumView = (TextView) rootView.findViewById(ViewIds.soldNumViewId);
            // The FontManager typeface is applied to the price and commission only when one is
            // available; otherwise the layout's font stays.
            Typeface typeface = FontManager.getInstance().getTypeface();
            if (typeface != null) {
                priceView.setTypeface(typeface);
                commissionView.setTypeface(typeface);
            }
            // Stroking as well as filling the glyphs with a 0.8 stroke width thickens the
            // sold-count text without changing its typeface.
            soldNumView.getPaint().setStrokeWidth(0.8f);
            soldNumView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }

        @Override
        public void displayView() {
            nameView.setText(product.name);
            // Price text is styled by ViewUtils from the whole product. Commission is a fixed
            // prefix followed by product.commission.
            priceView.setText(ViewUtils.getVipPriceTextStyle2(product, 18));
            commissionView.setText("赚¥" + product.commission);
            GoodsListQueryEntity.TargetSoldNumTip targetSoldNumTip = product.targetSoldNumTip;
            // With a sold-count line the name is limited to one line, otherwise two
            if (targetSoldNumTip != null) {
                soldNumView.setVisibility(View.VISIBLE);
                // Plain string concatenation, so a null part prints as "null". For example, an
                // empty desc, a soldNum of 120 and an empty suffix show "120".
                soldNumView.setText(targetSoldNumTip.soldNumDesc + targetSoldNumTip.soldNum + targetSoldNumTip.soldNumSuffix);
                nameView.setMaxLines(1);
            } else {
                soldNumView.setVisibility(View.GONE);
                nameView.setMaxLines(2);
            }

        }

        @Override
        public void initData(ProductItemPanelModel model,String source) {
            product = model.vipProductModel;
        }
    }

    /**
     * Image panel that sizes the product picture to a fixed square, rounds its corners and sets
     * the rank badge from the product's _index.
     */
    private static class ProductItemRankImagePanel implements ProductItemPanel {
        private GoodsListQueryEntity.GoodsListItemVo product;
        private final int rankSize;
        private TextView rankView;
        private VipImageView imageView;

        ProductItemRankImagePanel() {
            // Converted to pixels once per panel, so every bind uses the same square edge length.
            rankSize = ScreenUtils.dpToPx(78.0F);
        }

        @Override
        public void initView(View rootView,int itemStyle, ProductActionListener dataSync) {
            imageView = (VipImageView) rootView.findViewById(ViewIds.imageViewId);
            rankView = (TextView) rootView.findViewById(ViewIds.rankViewId);
        }

        @Override
        public void displayView() {
            reset();
            bindImage();
        }

        @Override
        public void initData(ProductItemPanelModel model,String source) {
            product = model.vipProductModel;
        }

        public void reset() {

        }

        private void bindImage() {
            // Prefer the white-background image, fall back to the small image
            String url = TextUtils.isEmpty(product.whiteImage) ? product.smallImage : product.whiteImage;
            int size = rankSize;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The square size is applied only when the view already has layout params; otherwise
            // the size from the layout stays.
            if (layoutParams != null) {
                layoutParams.width = size;
                layoutParams.height = size;
                imageView.setLayoutParams(layoutParams);
            }
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(AndroidUtils.dipToPxContext(imageView.getContext(), 6f));
            roundingParams.setBorderWidth(ScreenUtils.dpToPx(1.0F));
            roundingParams.setBorderColor(Color.parseColor("#F2F3F7"));
            // Uses the same whiteImage test that chose the URL: white-background images get
            // OVERLAY_COLOR rounding, and small images get BITMAP_ONLY rounding.
            if (TextUtils.isEmpty(product.whiteImage)) {
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            } else {
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
            }
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageView.getHierarchy().setRoundingParams(roundingParams);
            // The request is resized to the same square as the view, so the loaded size and the
            // displayed size agree.
            ImageLoader.load(url)
                    .options()
                    .resize(size, size, false)
                    .build()
                    .into(imageView);
            showRank(product._index, rankView);
        }

        // Only the first 30 items show a rank; the top three use badge backgrounds without text
        private void showRank(int index, TextView rankView) {
            // Worked cases: index 0, 1 and 2 get the first, second and third badges with empty
            // text. Index 3 shows "4" and index 29 shows "30" on the number background. Index 30
            // or more hides the view and returns before the text or background is touched.
            if (index >= 30) {
                rankView.setVisibility(View.GONE);
                return;
            }
            rankView.setVisibility(View.VISIBLE);
            int backgroundRes;
            // Starts empty so the three badge cases clear any number left on this view by an
            // earlier bind.
            String rankName = "";
            switch (index) {
                case 0:
                    backgroundRes = DrawableIds.rankFirstBackground;
                    break;
                case 1:
                    backgroundRes = DrawableIds.rankSecondBackground;
                    break;
                case 2:
                    backgroundRes = DrawableIds.rankThirdBackground;
                    break;
                default:
                    rankName = String.valueOf(index + 1);
                    backgroundRes = DrawableIds.rankNumberBackground;
                    break;
            }

            rankView.setText(rankName);
            rankView.setBackgroundResource(backgroundRes);
        }
    }
}
