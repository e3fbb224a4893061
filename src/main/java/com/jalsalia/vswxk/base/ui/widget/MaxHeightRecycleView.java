/*
 * Caps a RecyclerView's height: each measure pass replaces the parent's height spec with AT_MOST
 * the configured maximum, so the list wraps its content up to that limit.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.StyleableRes;

/**
 * RecyclerView whose height is capped at a maximum read from its attributes.
 */
public class MaxHeightRecycleView extends RecyclerView {
    private final float mMaxHeight;
    private static final int DEFAULT_MAX_HEIGHT = 100;

    public MaxHeightRecycleView(Context context) {
        this(context, null);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.MaxHeightRecycleView, 0, 0);
        // Reads the styleable's first attribute in pixels; the default of 100 is used as raw
        // pixels.
        mMaxHeight = arr.getDimension(0, DEFAULT_MAX_HEIGHT);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming height spec is ignored: with a 300 px cap, content of 500 px measures 300
        // and content of 120 px measures 120.
        heightSpec = MeasureSpec.makeMeasureSpec((int) mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
