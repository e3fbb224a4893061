/*
 * FrameLayout whose height can be capped. A positive maxHeight, in pixels, makes it measure at
 * most that tall, while zero or less leaves normal measuring untouched.
 */
package com.jalsalia.vswxk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameLayoutMaxHeight extends FrameLayout{

    private int maxHeight;

    public FrameLayoutMaxHeight(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec outright with AT_MOST maxHeight. With
        // maxHeight 400, the children are measured against 400 px whatever height the parent
        // offered.
        int height = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Forces a new measure pass so the changed cap takes effect.
        requestLayout();
    }
}
