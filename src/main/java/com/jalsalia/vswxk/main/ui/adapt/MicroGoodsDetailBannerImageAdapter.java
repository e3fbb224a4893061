/*
 * Binds a list of image URL strings into banner pages, each showing a rounded image with an
 * optional overlay. createViewHolder inflates the banner layout into a BannerViewHolder. bindData
 * then loads the URL into that holder and routes taps to the listener set by setClickListener.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synerel.sdk.customui.banner.BaseBannerAdapter;
import com.synerel.sdk.customui.banner.BaseViewHolder;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;

import app.image.FrescoHelper;

public class MicroGoodsDetailBannerImageAdapter extends BaseBannerAdapter<String> {
    public interface OnBannerClickListener {
        void onClick();
    }
    private OnBannerClickListener clickListener;
    private final Context context;
    private boolean showOverlay;

    public MicroGoodsDetailBannerImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder baseHolder, String itemData, int position, int realSize) {
        // Holders of any other class are left untouched.
        if(baseHolder instanceof BannerViewHolder) {
            BannerViewHolder holder = (BannerViewHolder) baseHolder;
            VipImageView imageView = holder.bannerImage;
            // Each image is requested resized to 828 by 828, with the first two corner radii set
            // to 10dp and the last two set to 0.
            FrescoHelper.urlRequest(itemData).options().resize(828, 828, false).finishOptions()
                    .roundingOptions()
                    .cornerRadii(ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(10f), 0f, 0f).finishRounding().into(imageView);
            // Taps are forwarded without the position, and are ignored while no listener is set.
            imageView.setOnClickListener(v -> onImageClick(v));
            // The overlay is shown only while showOverlay is true, and hidden again on rebinding
            // otherwise.
            if(showOverlay) {
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        }
    }

    private void onImageClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, View view, int viewType) {
        // The view argument is not used. The layout is inflated against viewGroup without
        // attaching it, so the parent's layout params apply.
        View inflate = LayoutInflater.from(context).inflate(getLayoutId(viewType), viewGroup, false);
        return new BannerViewHolder(inflate);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Every viewType maps to the same layout.
        return ResourceIds3.itemGoodsDetailBanner;
    }

    private static class BannerViewHolder extends BaseViewHolder {
        VipImageView bannerImage;
        View overlayView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (VipImageView) itemView.findViewById(ResourceIds2.bannerImage);
            overlayView = itemView.findViewById(ResourceIds2.bannerOverlay);
        }
    }

    public void setClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
