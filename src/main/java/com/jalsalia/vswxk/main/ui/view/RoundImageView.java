package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a rectangle with rounded corners of the given radius in pixels.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
