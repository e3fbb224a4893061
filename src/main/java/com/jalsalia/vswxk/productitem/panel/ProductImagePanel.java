/*
 * Shows a goods item's main picture as a square, plus an optional small icon. initView finds the
 * two image views and works out a default side length from the column layout. initData keeps the
 * model. displayView runs the onPreBind hook, then sizes and loads both images, so initView and
 * initData must both run before it.
 */
package com.jalsalia.vswxk.productitem.panel;

import app.product.action.ProductActionListener;
import app.image.FrescoHelper;
import app.res2.ResourceIds2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel;

/**
 * 这是商品图片panel
 */
public class ProductImagePanel implements ProductItemPanel {
    private VipImageView productImage;
    private VipImageView iconImage;
    private GoodsListQueryEntity.GoodsListItemVo itemVo;
    private ProductItemPanelModel panelModel;
    /**
     * Width computed by this panel's own initView.
     */
    private int itemWidth;

    @Override
    public void initView(View rootView, int viewType, ProductActionListener productActionListener) {
        this.productImage = rootView.findViewById(ResourceIds2.product_image);
        this.iconImage = rootView.findViewById(ResourceIds2.icon_image);
        // Counts as a grid only when a listener and its common params are both present and
        // columnCount is 3 or more; a null listener or null params falls back to the two-column
        // width unless the screen is wide.
        boolean isGrid = productActionListener != null && (productActionListener.getCommonParams() != null && productActionListener.getCommonParams().columnCount >= 3);
        // Three columns share the screen width less 32dp, two columns share it less 24dp. At
        // 1080px wide and density 3 this gives round((1080 - 96) / 3) = 328px or round((1080 - 72)
        // / 2) = 504px.
        if (isGrid || DisplayUtils.isWideScreen(rootView.getContext())) {
            itemWidth = Math.round((AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(32.0f)) / 3.0f);
        } else {
            itemWidth = Math.round((AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(24.0f)) / 2.0f);
        }
    }

    @Override
    public void initData(ProductItemPanelModel panelModel, String itemSource) {
        this.panelModel = panelModel;
        // Kept separately from panelModel because bindImage reads the image URLs from it, while
        // the style number comes from panelModel.
        itemVo = panelModel.vipProductModel;
    }

    /**
     * 子类特殊处理的接口
     */
    public void onPreBind() {
    }

    /**
     * 绑定数据的接口
     */
    private void bindImage() {
        String smallImage = itemVo.smallImage;
        // 默认2列
        int width = itemWidth;
        // Style 1 and style 8 use fixed sizes instead of the column width. Style 8 also prefers
        // whiteImage and keeps smallImage only when whiteImage is empty.
        if (panelModel.itemStyle == 1) {
            width = AndroidUtils.dipToPxApplication(136.0f);
        } else if (panelModel.itemStyle == 8) {
            width = AndroidUtils.dipToPxApplication(118.0f);
            if (!TextUtils.isEmpty(itemVo.whiteImage)) {
                smallImage = itemVo.whiteImage;
            }
        }

        ViewGroup.LayoutParams lp = productImage.getLayoutParams();
        // Width and height get the same value, so the image is always square; when the view has no
        // layout params yet, its size is left as the layout gives it.
        if (lp != null) {
            lp.width = width;
            lp.height = width;
            productImage.setLayoutParams(lp);
        }

        FrescoHelper.urlRequest(smallImage)
                .applyDefaults()
                .resizeWithFlag(456, 456, false)
                .noFade()
                .into(productImage);

        // icon_image is optional in the layout; when present, it is shown only if the item has an
        // icon URL and is hidden otherwise, so a reused view does not keep an old icon.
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
