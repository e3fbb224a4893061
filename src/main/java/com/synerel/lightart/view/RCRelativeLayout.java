package com.synerel.lightart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * Wraps a component's view to give it what the view cannot draw itself: rounded corners that clip
 * the content (radii as in {@link Path#addRoundRect(RectF, float[], Path.Direction)}, eight
 * values), a stroke along that outline and a colour laid over everything for dark mode.
 */
public class RCRelativeLayout extends RelativeLayout {

    private float[] radii;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private int darkMaskColor = Color.TRANSPARENT;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RCRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public void setRadii(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setDarkMaskColor(int darkMaskColor) {
        this.darkMaskColor = darkMaskColor;
        invalidate();
    }

    private void buildOutline() {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (radii != null && radii.length >= 8) {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            clipPath.addRect(bounds, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        buildOutline();
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        if (Color.alpha(darkMaskColor) != 0) {
            maskPaint.setColor(darkMaskColor);
            canvas.drawPath(clipPath, maskPaint);
        }
        if (strokeWidth > 0 && Color.alpha(strokeColor) != 0) {
            strokePaint.setColor(strokeColor);
            // The stroke is centred on the outline, so twice its width shows the full width inside.
            strokePaint.setStrokeWidth(strokeWidth * 2f);
            canvas.drawPath(clipPath, strokePaint);
        }
        canvas.restoreToCount(save);
    }
}
