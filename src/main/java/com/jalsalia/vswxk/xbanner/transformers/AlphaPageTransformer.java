/*
 * Page transformer that fades pages linearly toward half opacity as they move off centre.
 */
package com.jalsalia.vswxk.xbanner.transformers;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * <p>Title:AlphaPageTransformer </p>
 * <p>Use:进行透明化的处理</p>
 */
public class AlphaPageTransformer extends BasePageTransformer {

    //最小透明度
    private float minAlpha = 0.5f;

    /**
     * Alpha follows position: -1 gives 0.5, -0.5 gives 0.75, 0 gives 1.
     */
    @Override
    public void transformPageLeft(View view, float position) {
        view.setAlpha(minAlpha + (1 - minAlpha) * (1 + position));
    }

    /**
     * Mirror of the left case: 0 gives 1, 0.5 gives 0.75, 1 gives 0.5.
     */
    @Override
    public void transformPageRight(View view, float position) {
        view.setAlpha(minAlpha + (1 - minAlpha) * (1 - position));
    }

    /**
     * Reset puts the page at the minimum alpha, the same value a page gets at position -1 or 1.
     */
    @Override
    public void resetPage(View view, float position) {
        ViewCompat.setAlpha(view, minAlpha);
    }
}
