package com.jalsalia.vswxk.xbanner.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Splits a ViewPager page transform by where the page is: sliding out on the left
 * (-1..0), coming in on the right (0..1], or off screen.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0f) {
            resetPage(view, position);
        } else if (position <= 0.0f) {
            transformPageLeft(view, position);
        } else if (position <= 1.0f) {
            transformPageRight(view, position);
        } else {
            resetPage(view, position);
        }
    }

    public abstract void transformPageLeft(View view, float position);

    public abstract void transformPageRight(View view, float position);

    public abstract void resetPage(View view, float position);
}
