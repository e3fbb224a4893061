/*
 * Draws the pull-to-refresh header arc: a filled quadratic Bezier that curves down from the top
 * corners to the bottom edge. The fill color starts as the header's background constant and can be
 * changed with setArcColor.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalsalia.vswxk.base.ui.widget.PtrExpandFrameLayoutHeader;

/**
 * 下拉刷新头部-贝塞尔曲线
 */
public class PtrHeaderBezierView extends View {

    private final Path path = new Path();
    //槽背景色
    private int bgColor = PtrExpandFrameLayoutHeader.HEADER_VIEW_BG_COLOR;
    //弧绘制画笔
    private Paint mPaint;

    public PtrHeaderBezierView(Context context) {
        this(context, null);
    }

    public PtrHeaderBezierView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHeaderBezierView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();

        // The Paint is created lazily on the first draw, and its color is applied again on every
        // draw.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }

        mPaint.setColor(bgColor);
        path.reset();
        path.moveTo(0, 0);
        // The control point sits at half the width and twice the height. A quadratic curve at its
        // midpoint is a quarter of each end plus half the control point. For a height of 40, that
        // gives 0.5 × 80 = 40, so the arc's lowest point touches the bottom edge.
        path.quadTo(width >> 1, getHeight() * 2, width, 0);
        canvas.drawPath(path, mPaint);
        path.close();
    }

    /**
     * Before the first draw, the paint is null and no redraw is posted. The new color is still
     * picked up, because onDraw reads bgColor every time.
     */
    public void setArcColor(int color) {
        this.bgColor = color;
        if (mPaint != null) {
            postInvalidate();
        }
    }
}
