/*
 * ViewPager2 page transformer that shrinks pages toward minScale as they move away from the
 * centre. Pages scale from their bottom edge, and pages beyond the direct neighbours are also
 * shifted toward the centre.
 */
package com.jalsalia.vswxk.main.ui.holder;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class GoodsDetailOptimizeBannerTransformer implements ViewPager2.PageTransformer {

    private final float minScale;

    public GoodsDetailOptimizeBannerTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // Pages not yet laid out have zero size and are skipped.
        if (pageWidth == 0 || pageHeight == 0) {
            return;
        }

        // 缩放基点的纵坐标设在底部
        page.setPivotY(pageHeight);
        float originalTranslationX = page.getTranslationX();
        float scaleDifference = 1 - minScale;
        // Width lost at minScale; for example, a 1000 px page with minScale 0.8 loses 200 px.
        float compensationX = pageWidth * scaleDifference;

        // Pages more than one place to the left stay at minScale and shift right by compensationX
        // for each extra place; for example, position -2 adds 200 px.
        if (position < -1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(pageWidth);
            page.setTranslationX(originalTranslationX + compensationX * (-position - 1));
        } else if (position < 0) {
            // Linear from minScale at -1 to 1 at 0; for example, position -0.5 with minScale 0.8
            // gives 0.9. The right-edge pivot keeps the edge nearest the centre page fixed.
            float scale = minScale + (1 - minScale) * (1 + position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotX(pageWidth);
            page.setTranslationX(originalTranslationX);

        } else if (position <= 1) {
            float scale = minScale + (1 - minScale) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setPivotX(0);
            page.setTranslationX(originalTranslationX);
        } else {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(0);
            page.setTranslationX(originalTranslationX - compensationX * (position - 1));
        }
    }
}
