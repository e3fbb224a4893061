/*
 * Draws a small filled triangle marker with its apex at the top center and its base along the
 * bottom. The view always measures itself to exactly the triangle's size, 9dp wide and 4dp tall,
 * whatever the parent allows.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

import baseres.BaseColorRes;

/**
 * 直推标记
 */
public class RecommendTipsView extends View {

    private Paint paint;
    private Path path;
    private int triangleWidth;
    private int triangleHeight;

    public RecommendTipsView(Context context) {
        this(context, null);
    }

    public RecommendTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint and the pixel sizes are computed once here, so onDraw and onMeasure only read
     * them.
     */
    private void init() {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), BaseColorRes.recommend_tips_bg));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        triangleWidth = DimenUtils.dpToPx(9.0F);
        triangleHeight = DimenUtils.dpToPx(4.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //三角形顶点
        path.moveTo(triangleWidth / 2, 0);
        //底部顶点
        path.lineTo(0, triangleHeight);
        //底部顶点
        path.lineTo(triangleWidth, triangleHeight);
        // The path returns to the apex before close(), so the outline is already complete. The
        // FILL style paints the area inside it.
        path.lineTo(triangleWidth / 2, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the size that super computed, so padding and layout_width or layout_height
        // values have no effect on the view's size.
        setMeasuredDimension(triangleWidth, triangleHeight);
    }
}
