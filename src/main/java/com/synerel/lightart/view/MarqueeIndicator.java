/*
 * Draws a row of dots for paged content with one dot marked as selected, centred horizontally in
 * the view. Dot count and the three colors come from styled attributes, while radius, gap and
 * border width are fixed dp sizes. onMeasure sizes the view to fit the row when it is not given an
 * exact size, onDraw lays the dots out from the same radius, gap and count, and next, previous and
 * the setters change the selected index or count and request a redraw.
 */
package com.synerel.lightart.view;

import util.BoundsHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.synerel.lightart.MarqueeIndicatorAttrs;

public class MarqueeIndicator extends View {
    private int count;
    private float radius;
    private float space;
    private int seleted = 0;
    private float stoker;
    private int point_border_color;
    private int point_normal_color;
    private int point_seleted_color;

    public MarqueeIndicator(Context context) {
        this(context, null);
    }

    public MarqueeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, MarqueeIndicatorAttrs.STYLEABLE);

        // Only count and colors are read from the attribute set; the TypedArray is recycled once
        // they are read.
        count = ta.getInteger(MarqueeIndicatorAttrs.COUNT, 4);
        radius = BoundsHelper.dpToPx(2.5f);
        space = BoundsHelper.dpToPx(6.0f);
        stoker = BoundsHelper.dpToPx(0.5f);
        point_normal_color = ta.getColor(MarqueeIndicatorAttrs.POINT_NORMAL_COLOR, 34);
        point_seleted_color = ta.getColor(MarqueeIndicatorAttrs.POINT_SELETED_COLOR, 0xffffff);
        point_border_color = ta.getColor(MarqueeIndicatorAttrs.POINT_BORDER_COLOR, 0xffffff);

        ta.recycle();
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
            // Wrap-content height is one dot diameter plus vertical padding, with 1 added before
            // truncation to int.
            int h = (int) (radius * 2 + this.getPaddingTop() + this.getPaddingBottom() + 1);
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

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);// 获取测量模式
        int specSize = View.MeasureSpec.getSize(measureSpec);// 获取测量的尺寸 xml布局文件中指定的具体的值或者fill_parent
        if (specMode == MeasureSpec.EXACTLY)// 具体的值和fill_parent 执行
        {
            result = specSize;
        } else// wrap_content
        {
            // Wrap-content width is every dot diameter plus the gaps between them plus horizontal
            // padding and 1; with the default count 4, radius 2.5dp and gap 6dp that is 20dp of
            // dots and 18dp of gaps before padding. Under AT_MOST the result is capped at the
            // parent's size.
            int w = (int) (this.getPaddingLeft() + this.getPaddingRight() + radius * count * 2 + (count - 1) * space + 1);
            if (specMode == MeasureSpec.AT_MOST)// wrap_content不能大于给我父元素提供的大小
            {
                result = Math.min(w, specSize);
            } else// MeasureSpec.UNSPECIFIED
            {
                result = w;
            }
        }
        return result;

    }

    public void next() {
        // Advancing past the last dot wraps to 0.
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

        float itemsWidth = radius * 2 * count + space * (count - 1);
        // Left edge that centres the row in the view width; for width 100 and a row 38 wide this
        // is 31, and dot i is then centred at 31 plus left padding plus radius plus i times (gap
        // plus diameter).
        float StartDrawWidth = (this.getWidth() - itemsWidth) / 2f;

        for (int i = 0; i < count; i++) {
            // A selected index outside 0 to count-1 matches no dot, so none is highlighted.
            if (i == seleted) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(point_seleted_color);
                canvas.drawCircle(StartDrawWidth + this.getPaddingLeft() + radius + (space + radius + radius) * i, this
                        .getHeight() / 2, radius, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(point_normal_color);
                canvas.drawCircle(StartDrawWidth + this.getPaddingLeft() + radius + (space + radius + radius) * i, this
                        .getHeight() / 2, radius, paint);

                // Unselected dots get a border over the fill; its circle is shrunk by half the
                // stroke width because the stroke is centred on the path, which keeps the border
                // inside the dot's edge.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(point_border_color);
                paint.setStrokeWidth(stoker);
                canvas.drawCircle(StartDrawWidth + this.getPaddingLeft() + radius + (space + radius + radius) * i, this
                        .getHeight() / 2, radius - stoker / 2, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void previous() {
        // Stepping back from 0 wraps to the last dot.
        if (seleted > 0) {
            seleted -= 1;
        } else {
            seleted = count - 1;
        }
        invalidate();
    }

    public void setColor(int... colors) {
        // Colors go in the order border, normal, selected; fewer than three leaves all of them
        // unchanged.
        if (colors == null || colors.length < 3) {
            return;
        }
        point_border_color = colors[0];
        point_normal_color = colors[1];
        point_seleted_color = colors[2];
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setRadius(int r) {
        this.radius = r;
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
