/*
 * Adjusts a Fresco view's rounding once an image has loaded, and starts the error-image fallback
 * when a load fails. LAImage creates one listener for each main-image request and passes it to the
 * adapter. The listener keeps the URL and size of that request, so a later failure can be checked
 * against the component's current URL and retried at the same size.
 */
package com.synerel.lightart.component;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import adapter.ImageCallback;

class ImageLoadListener implements ImageCallback {
    final LAImage laImage;
    final String scaleType;
    final String url;
    final int width;
    final int height;

    ImageLoadListener(LAImage laImage, String scaleType, String url, int width, int height) {
        this.laImage = laImage;
        this.scaleType = scaleType;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoaded(ImageCallback.ImageSize imgSize) {
        View view = laImage.view;
        if (view instanceof SimpleDraweeView) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) view).getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null)
                roundingParams.setPaintFilterBitmap(true);

            // Rounding is only reconsidered for the "center" scale type, which LAImage maps to
            // FIT_CENTER. For example, bounds of 200x100 give 2.0 and a 400x300 image gives about
            // 1.33, so overlay-color rounding is used. Matching ratios within 0.01 keep
            // bitmap-only rounding. A zero bound height gives an infinite or NaN ratio. A NaN
            // difference fails the comparison and falls to BITMAP_ONLY.
            if (roundingParams != null && "center".equals(scaleType)) {
                float ratio1 = laImage.protocol.getBounds().mWidth * 1f / laImage.protocol.getBounds().mHeight;
                float ratio2 = imgSize.getWidth() * 1f / imgSize.getHeight();
                if (Math.abs(ratio1 - ratio2) > 0.01f) {
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                } else {
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                }
                hierarchy.setRoundingParams(roundingParams);
            } else {
                if (roundingParams != null)
                    hierarchy.setRoundingParams(roundingParams);
            }
        }
    }

    @Override
    public void onFail() {
        // A failure is ignored when the component has since moved on to another URL. The retry is
        // posted to the view's queue rather than run inline.
        if (TextUtils.equals(url, laImage.url)) {
            laImage.view.post(new RetryLoadTask(this));
        }
    }
}
