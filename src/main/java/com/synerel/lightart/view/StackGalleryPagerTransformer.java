package com.synerel.lightart.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stacks the pages after the current one behind it: each later page is pulled back over the
 * current one, shrunk and shifted right by gap per step, so limit - 1 pages peek out at the right
 * edge; pages further back stay hidden. Pages before the current one slide away as usual.
 */
public class StackGalleryPagerTransformer implements ViewPager.PageTransformer {

    public interface TransformPageListener {
        void transformPage(View page, float shift);
    }

    private final int offscreenLimit;
    private final int gap;
    private int itemWidth;
    private TransformPageListener transformPageListener;

    public StackGalleryPagerTransformer(int offscreenLimit, int gap) {
        this.offscreenLimit = offscreenLimit;
        this.gap = gap;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setTransformPageListener(TransformPageListener transformPageListener) {
        this.transformPageListener = transformPageListener;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = itemWidth > 0 ? itemWidth : page.getWidth();
        if (position <= 0f) {
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setVisibility(View.VISIBLE);
        } else {
            float scale = width > 0 ? Math.max(0f, (width - 2f * gap * position) / width) : 1f;
            page.setPivotX(0f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-page.getWidth() * position + gap * position);
            page.setVisibility(position >= offscreenLimit - 1 + 1e-3f ? View.INVISIBLE : View.VISIBLE);
        }
        page.setTranslationZ(-position);
        if (transformPageListener != null) {
            transformPageListener.transformPage(page, position);
        }
    }
}
