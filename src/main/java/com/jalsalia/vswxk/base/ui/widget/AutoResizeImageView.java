/*
 * An image view whose height is its measured width times a ratio, with the image stretched to fill
 * the view (FIT_XY). The ratio starts from a shared static default and can come from a layout
 * attribute or setFactor. Whenever an image is set, the ratio is replaced by the drawable's own
 * height-to-width ratio, so the view takes on the image's aspect.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.res2.StyleableRes;

public class AutoResizeImageView extends ImageView {

    /**
     * A shared default that instances read when they are constructed. setFACTOR changes it for
     * views created later, but not the mFactor of existing views.
     */
    private static float FACTOR = 0.472f;

    private float mFactor = FACTOR;
    private TypedArray mTypedArray;

    public AutoResizeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTypedArray = context.obtainStyledAttributes(attrs, StyleableRes.AutoImageView);
        // Falls back to the static default when the attribute is absent.
        mFactor = mTypedArray.getFloat(StyleableRes.AutoImageView_scale_h, FACTOR);
        mTypedArray.recycle();
        setScaleType(ScaleType.FIT_XY);
    }

    private void calcFactor() {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Example: a 400×200 drawable gives 200/400 = 0.5. A drawable without an intrinsic size
        // reports -1 for both dimensions, which gives 1.0.
        mFactor = (float) height / width;
    }

    public static float getFactor() {
        return FACTOR;
    }

    public static void setFACTOR(float fACTOR) {
        FACTOR = fACTOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass only finds the width. The second pass fixes the height to width × factor:
        // a width of 1080 px at 0.472 gives (int) 509.76 = 509 px, exactly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (width * mFactor), MeasureSpec.EXACTLY));
    }

    public void setFactor(float factor) {
        this.mFactor = factor;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        calcFactor();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        calcFactor();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        calcFactor();
    }
}
