/*
 * Shows a discovery tab's icon, loaded from an image URL, plus an optional coupon text label.
 * Every constructor chains to the three-argument one, which inflates the layout into this view and
 * looks up the icon and the text. setData then fills them from a DiscoveryContent.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips;

import app.image.ImageSuccessListener;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;

public class HomeTabDiscoveryStyleView extends RelativeLayout {
    private RoundImageView icon;
    private TextView couponFavText;

    public HomeTabDiscoveryStyleView(Context context) {
        this(context, null);
    }

    public HomeTabDiscoveryStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabDiscoveryStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIds3.homeTabDiscoveryStyle, this);
        icon=findViewById(ResourceIds2.discoveryIcon);
        couponFavText=findViewById(ResourceIds2.couponFavText);
    }

    /**
     * Null content is ignored, and whatever the views showed before stays on screen.
     */
    public void setData(HomeDiscoveryTabTips.DiscoveryContent discoveryContent) {
        if (discoveryContent == null) {
            return;
        }
        // With coupon text, the icon gets 2dp padding and a 3dp corner radius. Without it only the
        // text is hidden, so padding and radius left from an earlier call remain.
        if(!TextUtils.isEmpty(discoveryContent.pmsCouponDesc)) {
            String couponFav = discoveryContent.pmsCouponDesc;
            couponFavText.setText(couponFav);
            couponFavText.setVisibility(View.VISIBLE);
            int padding= AndroidUtils.dipToPxApplication(2f);
            icon.setPadding(padding,padding,padding,padding);
            icon.setRadius(AndroidUtils.dipToPxApplication(3f));
        } else {
            couponFavText.setVisibility(View.GONE);
        }
        // Requests a bitmap resized to 120x120. A failed load leaves the icon unchanged.
        FrescoHelper.urlRequest(discoveryContent.imageUrl).asBitmap()
                .resize(120,120)
                .setListener(new ImageSuccessListener() {
                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                        if (imageResult != null) {
                            Bitmap originBitmap = imageResult.getBitmap();
                            // A recycled bitmap is skipped. Otherwise a mutable ARGB_8888 copy is
                            // shown, so the view holds its own bitmap rather than the one passed
                            // in the result.
                            if(originBitmap != null && !originBitmap.isRecycled()) {
                                Bitmap target = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                icon.setImageBitmap(target);
                            }
                        }
                    }
                    @Override
                    public void onFailure() {
                    }
                }).build().load();

    }
}
