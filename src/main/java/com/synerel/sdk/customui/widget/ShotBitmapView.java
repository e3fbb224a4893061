/*
 * FrameLayout that renders itself off-screen into a bitmap. createBitmap measures at natural size,
 * lays out at the origin, draws into a new ARGB_8888 bitmap and scales it down when it is wider
 * than the width set through setScaleWidth. On a zero measured dimension or any Exception, it
 * returns null.
 */
package com.synerel.sdk.customui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShotBitmapView extends FrameLayout {
    /**
     * Target width in pixels for the snapshot; 0, the default, or any value not below the measured
     * width leaves the bitmap unscaled.
     */
    private int scaleWidth;

    public ShotBitmapView(@NonNull Context context) {
        super(context);
    }
    public ShotBitmapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShotBitmapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final Bitmap createBitmap(){
        Bitmap bitmap = null;
        try {
            // UNSPECIFIED in both directions lets the content report its natural size instead of
            // being limited by a parent.
            final int specs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            measure(specs, specs);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (width == 0 || height == 0) {
                return bitmap;
            }

            // Layout has to follow measure before draw so the children have bounds to draw into.
            layout(0, 0, width, height);

            Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(source);

            draw(canvas);

            if(scaleWidth > 0 && width > scaleWidth){
                Matrix matrix = new Matrix();
                // Both axes use the same factor, which keeps the aspect ratio: width 1080 with
                // scaleWidth 540 gives 0.5, so a 1080 by 1600 capture becomes 540 by 800.
                float scale = (float)scaleWidth / (float)width;
                matrix.postScale(scale,scale);
                return Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),matrix,true);
            }
            bitmap = source;
        }catch (Exception e){

        }
        // Still null when any Exception was caught, so callers must handle a null result.
        return bitmap;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }
}
