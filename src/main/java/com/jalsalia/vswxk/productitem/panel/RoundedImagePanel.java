/*
 * Shows a goods item's picture in a square with rounded corners, plus an optional small icon.
 * initView finds the views and works out a default side length; initData keeps the model.
 * displayView runs the onPreBind hook and then bindImage, which picks the URL, size, corner shape
 * and rounding method from the item and its style before loading. initView and initData must both
 * run before displayView.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.product.action.ProductActionListener;
import app.image.FrescoHelper;
import app.res2.ResourceIds2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;

/**
 * 这是商品图片panel
 */
public class RoundedImagePanel implements ProductItemPanel {
    private VipImageView productImage;
    private VipImageView iconImage;
    private ProductItemPanelModel panelModel;
    private GoodsListQueryEntity.GoodsListItemVo itemVo;
    /**
     * Static, so all instances share one value; the last initView call sets it. Only a wide screen
     * selects three columns here; the column count is not checked.
     */
    private static int itemWidth;

    @Override
    public void initView(View rootView, int viewType, ProductActionListener productActionListener) {
        this.productImage = rootView.findViewById(ResourceIds2.product_image);
        this.iconImage = rootView.findViewById(ResourceIds2.icon_image);

        if (DisplayUtils.isWideScreen(rootView.getContext())) {
            // Three columns share the screen width less 32dp, two share it less 24dp. At 1080px
            // and density 3: round((1080 - 96) / 3) = 328px, or round((1080 - 72) / 2) = 504px.
            itemWidth = Math.round((AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(32.0f)) / 3.0f);
        } else {
            itemWidth = Math.round((AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(24.0f)) / 2.0f);
        }
    }

    @Override
    public void initData(ProductItemPanelModel panelModel, String itemSource) {
        this.panelModel = panelModel;
        itemVo = panelModel.vipProductModel;
    }

    /**
     * 子类特殊逻辑处理的接口
     *
     */
    public void onPreBind() {

    }

    /**
     * 绑定数据的接口
     */
    private void bindImage() {
        String url;
        // whiteImage is preferred and smallImage used only when it is empty; the same test later
        // picks the rounding method.
        if (TextUtils.isEmpty(itemVo.whiteImage)) {
            url = itemVo.smallImage;
        } else {
            url = itemVo.whiteImage;
        }

        // 默认2列
        int width = itemWidth;
        // Styles 13, 3 and 8 override the column width with fixed sizes of 128dp, 124dp and 118dp;
        // any other style keeps itemWidth.
        if (panelModel.itemStyle == 13) {
            width = AndroidUtils.dipToPxApplication(128.0f);
        } else if (panelModel.itemStyle == 3) {
            width = AndroidUtils.dipToPxApplication(124.0f);
        } else if (panelModel.itemStyle == 8) {
            width = AndroidUtils.dipToPxApplication(118.0f);
        }

        ViewGroup.LayoutParams lp = productImage.getLayoutParams();
        // Width equals height, so the image is square; without layout params the view keeps its
        // layout size.
        if (lp != null) {
            lp.width = width;
            lp.height = width;
            productImage.setLayoutParams(lp);
        }

        float radius = AndroidUtils.dipToPxContext(productImage.getContext(), 6.0f);

        RoundingParams roundingParams;
        // Styles 3 and 13 round all four corners. Every other style rounds only the top-left and
        // top-right, leaving the bottom edge square.
        if (panelModel.itemStyle == 3 || panelModel.itemStyle == 13) {
            roundingParams = RoundingParams.fromCornersRadius(radius);
        } else {
            roundingParams = RoundingParams.fromCornersRadii(radius, radius, 0, 0);
        }

        // Images without a white version are rounded on the bitmap itself. A white image uses
        // OVERLAY_COLOR, which draws over the corners instead of clipping the bitmap.
        if (TextUtils.isEmpty(itemVo.whiteImage)) {
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        } else {
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
        }

        // FIT_CENTER keeps the whole picture inside the square. It and the rounding are set on the
        // hierarchy before the load starts.
        productImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        productImage.getHierarchy().setRoundingParams(roundingParams);
        FrescoHelper.urlRequest(url)
                .applyDefaults()
                .resizeWithFlag(456, 456, false)
                .noFade()
                .into(productImage);

        // icon_image is optional in the layout. When present, it is shown only with a non-empty
        // icon URL and hidden otherwise, so a reused view does not keep an old icon.
        if (iconImage != null) {
            if (!TextUtils.isEmpty(itemVo.iconImageUrl)) {
                FrescoHelper.urlRequest(itemVo.iconImageUrl)
                        .applyDefaults()
                        .resize(28, 28)
                        .noFade()
                        .into(iconImage);
                iconImage.setVisibility(View.VISIBLE);
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void displayView() {
        // onPreBind runs first so an override can adjust the panel before bindImage reads the
        // model.
        onPreBind();
        bindImage();
    }
}
