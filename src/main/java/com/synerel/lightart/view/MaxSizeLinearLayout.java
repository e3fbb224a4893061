/*
 * A LinearLayout whose width and height can each be capped by an AT_MOST measure spec set through
 * setMaxSize, which onMeasure then uses in place of the parent's spec; -1 marks an axis with no
 * cap.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class MaxSizeLinearLayout extends LinearLayout {
    private int widthMaxSpec = -1;
    private int heightMaxSpec = -1;

    public MaxSizeLinearLayout(Context context) {
        super(context);
    }

    public MaxSizeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxSizeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MaxSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec still at -1 takes the spec the parent passes for this measure only.
        int widthSpec = widthMaxSpec;
        int heightSpec = heightMaxSpec;
        if (widthSpec == -1) {
            widthSpec = widthMeasureSpec;
        }

        if (heightSpec == -1) {
            heightSpec = heightMeasureSpec;
        }

        // A set cap replaces the parent's spec entirely rather than being combined with it, so the
        // parent's own limit and mode are not applied on that axis.
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxSize(int width, int height) {
        // Zero or negative sizes leave that axis as it was; setMaxSize(300, 0) caps only the
        // width, and a cap once set cannot be cleared here.
        if (width > 0) {
            widthMaxSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        }

        if (height > 0) {
            heightMaxSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
    }
}
