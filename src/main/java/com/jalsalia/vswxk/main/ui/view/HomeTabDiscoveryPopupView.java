/*
 * Shows a small discovery-tab popup with an icon, a text line and an optional coupon label.
 * setData fills all three from one content entry and loads the icon asynchronously into a rounded
 * image view.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.LayoutIds;
import res.ResourceIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips;

import app.image.ImageSuccessListener;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;

public class HomeTabDiscoveryPopupView extends RelativeLayout {
    private RoundImageView icon;
    private TextView text;
    private TextView couponFavText;

    public HomeTabDiscoveryPopupView(Context context) {
        this(context, null);
    }

    public HomeTabDiscoveryPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabDiscoveryPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.homeTabDiscoveryPopupView, this);
        icon = findViewById(ResourceIds.discoveryPopupIcon);
        // 9 dp corners by default; a coupon description switches the icon to 3 dp corners with
        // padding.
        icon.setRadius(AndroidUtils.dipToPxApplication(9.0F));
        text = findViewById(ResourceIds.discoveryPopupText);
        couponFavText = findViewById(ResourceIds.discoveryPopupCouponFavText);
    }

    /**
     * A null entry leaves the view unchanged.
     */
    public void setData(HomeDiscoveryTabTips.DiscoveryContent data) {
        if (data == null) return;
        // With a coupon description the icon gets 2 dp padding and 3 dp corners and the label is
        // shown; without one, only the label is hidden.
        if (!TextUtils.isEmpty(data.pmsCouponDesc)) {
            String couponFavTextStr = data.pmsCouponDesc;
            final int padding = AndroidUtils.dipToPxApplication(2.0F);
            icon.setPadding(padding, padding, padding, padding);
            icon.setRadius(AndroidUtils.dipToPxApplication(3.0F));
            couponFavText.setText(couponFavTextStr);
            couponFavText.setVisibility(VISIBLE);
        } else {
            couponFavText.setVisibility(GONE);
        }
        
        if (TextUtils.isEmpty(data.imageUrl)) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            // Requests a 120 by 120 bitmap; an empty URL hides the icon instead.
            FrescoHelper.urlRequest(data.imageUrl)
                .asBitmap()
                .resize(120, 120)
                .setListener(new ImageSuccessListener() {
                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult result) {
                        if (result != null) {
                            Bitmap bitmap = result.getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Sets a mutable ARGB_8888 copy, so the view holds its own bitmap
                                // apart from the loader's; null or recycled bitmaps are skipped.
                                icon.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure() {
                        // 加载失败时保持默认状态
                    }
                })
                .build()
                .load();
        }
        
        // Set on every call, so a null text clears the view.
        text.setText(data.text);
    }
}
