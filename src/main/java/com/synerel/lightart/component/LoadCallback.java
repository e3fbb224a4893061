/*
 * Receives the result of a main image load started by ImageComponent.loadImage. On success it
 * adjusts how corners are rounded, and only for Fresco views that already have rounding params. On
 * failure it posts a RetryLoadRunnable that shows the error image at the target size stored here.
 */
package com.synerel.lightart.component;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import adapter.ImageCallback;

class LoadCallback implements ImageCallback {

    final ImageComponent imageComponent;
    final String scaleType;
    /**
     * Target height passed to loadImage, reused for the error image.
     */
    final int height;
    final int width;

    LoadCallback(ImageComponent comp, String scaleType, int width, int height) {
        this.imageComponent = comp;
        this.scaleType = scaleType;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onLoaded(ImageCallback.ImageSize result) {
        // Plain ImageView components need nothing after a successful load.
        if (imageComponent.view instanceof SimpleDraweeView) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) imageComponent.view).getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setPaintFilterBitmap(true);
            }

            if (roundingParams != null && "center".equals(scaleType)) {
                // Compares the component bounds ratio with the loaded image ratio. With bounds
                // 300x150 the ratio is 2.0, and a 400x400 image gives 1.0. The gap of 1.0 exceeds
                // 0.01, so corners are drawn as a color overlay; within 0.01 the bitmap itself is
                // rounded. A zero height makes a ratio infinite or NaN, and NaN fails the
                // comparison, which selects BITMAP_ONLY.
                float desRatio = (imageComponent.protocol.getBounds().mWidth * 1.0f) / imageComponent.protocol.getBounds().mHeight;
                float originRatio = (result.getWidth() * 1.0f) / result.getHeight();
                if (Math.abs(desRatio - originRatio) > 0.0100f) {
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR);
                } else {
                    roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                }
                // Writes the modified params back so the hierarchy applies them.
                hierarchy.setRoundingParams(roundingParams);
            } else {
                if (roundingParams != null) {
                    hierarchy.setRoundingParams(roundingParams);
                }
            }
        }
    }

    @Override
    public void onFail() {
        // Defers the error-image load to the view's message queue instead of running it inside the
        // callback.
        imageComponent.view.post(new RetryLoadRunnable(this));
    }
}
