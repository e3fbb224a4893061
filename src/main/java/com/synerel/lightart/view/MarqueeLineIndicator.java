/*
 * Draws a row of equal rounded bars for paged content, with the selected bar in a second color.
 * The bars share the view width left after a fixed 20dp padding on each side and 3dp gaps, so
 * their width is recomputed from the current width on each draw. Until setColor is called both
 * colors stay 0, and until setCount is called count is 0, so nothing is drawn.
 */
package com.synerel.lightart.view;

import util.BoundsHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MarqueeLineIndicator extends View {
    private int count;
    private float padding;
    private float radius;
    private int seleted = 0;
    private float space;
    private int point_normal_color;
    private int point_seleted_color;
    private float height;

    public MarqueeLineIndicator(Context context) {
        super(context);
        initView();
    }

    public MarqueeLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private float getLineWidth() {
        // Width per bar, e.g. width 200, padding 20, gap 3 and count 4 give (160 - 9) / 4 = 37.75.
        float left = getWidth() - padding * 2;
        return (left - (count - 1) * space) / count;
    }

    private void initView() {
        space = BoundsHelper.dpToPx(3.0f);
        padding = BoundsHelper.dpToPx(20.0f);
        height = BoundsHelper.dpToPx(2.0f);
        radius = BoundsHelper.dpToPx(1.5f);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(measureSpec);// 获取测量模式
        int specSize = View.MeasureSpec.getSize(measureSpec);// 获取测量的尺寸 xml布局文件中指定的具体的值或者fill_parent
        if (specMode == MeasureSpec.EXACTLY)// 具体的值和fill_parent 执行
        {
            result = specSize;
        } else// wrap_content
        {
            // Wrap-content height is the bar height plus 1, with no padding added.
            int h = (int) (this.height + 1);
            if (specMode == MeasureSpec.AT_MOST)// wrap_content不能大于给我父元素提供的大小
            {
                result = Math.min(h, specSize);
            } else// MeasureSpec.UNSPECIFIED
            {
                result = h;
            }
        }
        return result;

    }

    public void next() {
        // Past the last bar the selection wraps to 0.
        if (seleted < count - 1) {
            seleted += 1;
        } else {
            seleted = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        float itemWidth = getLineWidth();
        RectF rectF = new RectF();

        for (int i = 0; i < count; i++) {
            if (i == seleted) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(point_seleted_color);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(point_normal_color);
            }
            // Bar i starts after i bars and i gaps from the left padding and is drawn from the top
            // edge down to the bar height, whatever the view's measured height.
            rectF.left = i * itemWidth + i * space + padding;
            rectF.right = rectF.left + itemWidth;
            rectF.top = 0;
            rectF.bottom = height;
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = measureHeight(heightMeasureSpec);
        // Width always takes the size from the parent's spec, whatever its mode; only height is
        // fitted to content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight);
    }

    public void setColor(int... colors) {
        // Colors go in the order normal, selected; fewer than two leaves both unchanged.
        if (colors == null || colors.length < 2) {
            return;
        }
        point_normal_color = colors[0];
        point_seleted_color = colors[1];
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSeletion(int s) {
        seleted = s;
        invalidate();
    }

    public void setSeletionAndCount(int seletion, int count) {
        this.seleted = seletion;
        this.count = count;
        invalidate();
    }
}
