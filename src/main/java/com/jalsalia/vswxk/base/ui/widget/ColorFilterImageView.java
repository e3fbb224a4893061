/*
 * An image view that tints itself with a colour filter while disabled and clears the filter when
 * enabled again. The filter colour and the on/off switch come from layout attributes, defaulting
 * to a mostly opaque grey (alpha 0xdd) and on.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.res2.StyleableRes;

public class ColorFilterImageView extends ImageView {

    private int FILTER_COLOR_DEFAULT = Color.argb(0xdd, 0x77, 0x77, 0x77);
    private boolean mFilterEnabled = true;

    private int mFilterColor = Color.argb(0xdd, 0x77, 0x77, 0x77);
    private TypedArray mTypedArray;

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mTypedArray = context.obtainStyledAttributes(attrs,
                StyleableRes.ColorFilterImageView);
        mFilterColor = mTypedArray.getColor(
                StyleableRes.ColorFilterImageView_filter_color, FILTER_COLOR_DEFAULT);
        mFilterEnabled = mTypedArray.getBoolean(StyleableRes.ColorFilterImageView_filter_enabled, true);
        mTypedArray.recycle();
    }

    /**
     * Takes effect only at the next setEnabled call; a filter already applied stays until then.
     */
    public void enableFilter(boolean enabled) {
        this.mFilterEnabled = enabled;
    }

    public int getFilterColor() {
        return mFilterColor;
    }

    @Override
    @TargetApi(8)
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // With filtering off, enabling or disabling leaves whatever filter is current in place.
        if (mFilterEnabled) {
            if (enabled) {
                this.clearColorFilter();
            } else {
                this.setColorFilter(mFilterColor);
            }
        }
    }

    /**
     * Like enableFilter, this is only used by later setEnabled calls; an already disabled view
     * keeps its old tint.
     */
    public void setFilterColor(int color) {
        this.mFilterColor = color;
    }

}
