/*
 * Draws a scrollbar as a rounded track with one child view as the thumb, sized and placed in
 * proportion to the data shown. Callers set the orientation first, because the length, thickness
 * and offset methods read it to choose which axis to change; any value other than "vertical",
 * including the initial null, is treated as horizontal.
 */
package com.synerel.lightart.view;

import util.CornerUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class LAScrollbarView extends RelativeLayout {
    private View mForegroundView;
    private String mOrientation;

    public LAScrollbarView(Context context) {
        super(context);
        init();
    }

    public LAScrollbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LAScrollbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mForegroundView = new View(getContext());
        // Added with no explicit params, so it receives the parent's default layout params, which
        // the sizing methods then edit.
        addView(mForegroundView);
    }

    public void setBackground(int cornerRadius, String foreground, String background) {
        // The thumb uses a corner radius one less than the track's.
        GradientDrawable frontDrawable = CornerUtils.createDrawable((cornerRadius - 1), foreground);
        mForegroundView.setBackgroundDrawable(frontDrawable);

        GradientDrawable backDrawable = CornerUtils.createDrawable(cornerRadius, background);
        setBackgroundDrawable(backDrawable);
    }

    public void setBarLength(int pageSize, int dataSize, int containerSize) {
        // Thumb length is the shown fraction of the data scaled to the container, e.g. pageSize
        // 10, dataSize 40 and containerSize 200 give 50.
        int barSize = (int) ((float) pageSize / dataSize * containerSize);
        ViewGroup.LayoutParams layoutParams = mForegroundView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        if ("vertical".equals(mOrientation)) {
            layoutParams.height = barSize;
        } else {
            layoutParams.width = barSize;
        }

        mForegroundView.setLayoutParams(layoutParams);
    }

    public void setBarThickness(int barThickness) {
        ViewGroup.LayoutParams layoutParams = mForegroundView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        if ("vertical".equals(mOrientation)) {
            layoutParams.width = barThickness;
        } else {
            layoutParams.height = barThickness;
        }

        mForegroundView.setLayoutParams(layoutParams);
    }

    public void setOffset(int dataSize, int offset, int containerSize) {
        // Position uses the same ratio: offset 20 of dataSize 40 in a 200 container moves the
        // thumb to 100 along the chosen axis.
        int offsetPos = (int) ((float) offset / dataSize * containerSize);
        if ("vertical".equals(mOrientation)) {
            mForegroundView.setY(offsetPos);
        } else {
            mForegroundView.setX(offsetPos);
        }
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }
}
