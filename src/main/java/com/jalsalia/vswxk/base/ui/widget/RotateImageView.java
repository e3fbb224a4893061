package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn rotated by a degree (0 to 359) about its centre, for toggle arrows.
 */
public class RotateImageView extends AppCompatImageView implements Rotatable {

    private int mDegree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDegree() {
        return mDegree;
    }

    public void setDegree(int degree) {
        int normalized = ((degree % 360) + 360) % 360;
        if (normalized == mDegree) {
            return;
        }
        mDegree = normalized;
        invalidate();
    }

    @Override
    public void setOrientation(int orientation) {
        setDegree(orientation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDegree == 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.rotate(mDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
