/*
 * Paints a linear gradient over the whole canvas, with the start and end points given as fractions
 * of the canvas size and each color placed at its matching stop position. No drawing objects are
 * kept between calls; a new shader and paint are built on every draw.
 */
package com.synerel.lightart.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 颜色渐变绘制器
 */

public class LAGradientDrawable extends Drawable {

    private float mStartX, mStartY, mEndX, mEndY;
    private int[] mColors;
    private float[] mLocations;

    public LAGradientDrawable(float startX, float startY, float endX, float endY, int[] colors, float[] locations) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
        mColors = colors;
        mLocations = locations;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Each color needs a stop position, so missing or mismatched arrays, such as three colors
        // with two locations, make the draw do nothing.
        if (mColors == null || mLocations == null || mColors.length != mLocations.length) {
            return;
        }
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // Both the start point and the end point are fractions of the canvas
        // size. For example, an end of (1, 0) on a 200x100 canvas gives (200, 0).
        Shader shader = new LinearGradient(mStartX * w, mStartY * h, mEndX * w, mEndY * h, mColors, mLocations, Shader.TileMode.CLAMP);
        // An identity matrix, so shader coordinates map directly onto canvas pixels.
        Matrix m = new Matrix();
        shader.setLocalMatrix(m);
        Paint p = new Paint();
        p.setShader(shader);
        // The rectangle spans the canvas size rather than getBounds(), and CLAMP extends the end
        // colors past the gradient line to fill it.
        canvas.drawRect(0, 0, w, h, p);
    }

    /**
     * Alpha and the color filter are accepted here and in setColorFilter, but neither changes what
     * draw paints.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
