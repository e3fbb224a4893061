/*
 * Shrinks gallery items around their centre as they move away from the selected position, scaling
 * each by 1 minus scaleFactor times the absolute distance fraction.
 */
package com.synerel.lightart.view;

import android.view.View;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    private double scaleFactor;

    public ScaleTransformer(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void transformItem(GalleryLayoutManager manager, View view, float fraction) {

        view.setPivotX(view.getWidth() / 2f);

        view.setPivotY(view.getHeight() / 2f);

        // Example: scaleFactor 0.2 and fraction -0.5 give 1 - 0.2 * 0.5 = 0.9. Nothing clamps the
        // result, so factor times |fraction| must stay at or below 1 to keep the scale
        // non-negative.
        float scale = (float) (1.0f - scaleFactor * Math.abs(fraction));
        view.setScaleX(scale);
        view.setScaleY(scale);

        if (view instanceof OnScaleListener) {
            ((OnScaleListener) view).onScale(Math.abs(fraction));
        }
    }

    public interface OnScaleListener {
        void onScale(float fraction);
    }
}
