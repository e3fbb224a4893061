/*
 * ReplacementSpan that draws its text as a tag: a rounded rectangle or a Drawable behind the text,
 * vertically placed in the line and followed by a gap. getSize runs before draw and stores the
 * font metrics and text height that draw uses to size and place the background. Both methods
 * change the size, color, style or typeface of the Paint they get.
 */
package com.jalsalia.vswxk.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;

public class VipTagSpan extends ReplacementSpan {

    /**
     * A background color of 0, Color.TRANSPARENT, makes draw use backgroundDrawable instead of
     * drawRoundRect.
     */
    private int radius = 0;
    private int mBackgroundColor = 0;
    private int textColor;
    private Drawable backgroundDrawable;

    private Paint.Style style = Paint.Style.FILL;

    private float paddingLeftAndRight;// 只写一个，是因为矩形示意图是对称的
    private float paddingLeft;
    private float paddingRight;

    /**
     * Added to the reported width but not covered by the background, leaving a gap after the tag.
     */
    private float margin;

    private Integer textSize;

    /**
     * -1 leaves the typeface alone; Typeface.NORMAL makes draw clear bold and skew and reset the
     * typeface.
     */
    private int typefaceStyle = -1;

    /**
     * -1 until getSize first measures the text bounds, then kept.
     */
    private int targetTextHeight = -1;

    /**
     * 0 or less keeps the height from the font's ascent and descent.
     */
    private int tagHeight;

    private RectF mRect = new RectF();
    private Paint.FontMetrics fm;

    private int getTextY(RectF rect, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the font's top-to-bottom box on the rectangle: top -30 and bottom 8 give 19 - 8
        // = 11, so a centre of 50 puts the baseline at 61.
        float distance = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        int baseline = (int) (rect.centerY() + distance);
        return baseline;
    }

    private VipTagSpan() {
    }

    // 背景为Drawable的构造器
    public VipTagSpan(Drawable backgroundDrawable, int textColor, int textSize, float paddingLeftAndRight, float margin, int tagHeight) {
        // Leaves mBackgroundColor at 0, so draw paints the Drawable.
        this.backgroundDrawable = backgroundDrawable;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.margin = margin;
        this.textSize = textSize;
        this.tagHeight = tagHeight;
    }

    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int radius, float paddingLeftAndRight, float margin) {
        this.mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.radius = radius;
        this.margin = margin;
    }

    @Deprecated
    public VipTagSpan(int backgroundColor, int textColor, int textSize, int radius, float paddingLeftAndRight, float margin) {
        this.mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;
    }

    @Deprecated
    public VipTagSpan(@ColorInt int backgroundColor, @ColorInt int textColor, int textSize, int radius, float paddingLeftAndRight, int tagHeight, float margin, Paint.Style style) {
        this.mBackgroundColor = backgroundColor;
        this.textColor = textColor;
        this.paddingLeftAndRight = paddingLeftAndRight;
        this.tagHeight = tagHeight;
        this.style = style;
        this.radius = radius;
        this.margin = margin;
        this.textSize = textSize;

    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        this.fm = paint.getFontMetrics();
        // Measured once, over the chars from start to end, before textSize is applied to the
        // paint.
        if (targetTextHeight == -1) {
            Rect targetRect = new Rect();
            char[] cs = new char[text.length()];
            for (int i = 0; i < text.length(); i++) {
                cs[i] = text.charAt(i);
            }
            paint.getTextBounds(cs, start, end - start, targetRect);
            targetTextHeight = targetRect.height();
        }

        int width;
        if (textSize != null) {
            paint.setTextSize(textSize);
        }
        // Text 50 wide, margin 8 and padding 6 give 50 + 8 + 12 = 70.
        width = Math.round(paint.measureText(text, start, end) + margin + paddingLeftAndRight * 2); // 控制标签之间的间距
        if (paddingLeft > 0 || paddingRight > 0) {
            // 左右不同的边距设置
            width = Math.round(paint.measureText(text, start, end) + margin + paddingLeft + paddingRight); // 控制标签之间的间距
        }

        return width;
    }

    public void setTypefaceStyleNormal() {
        this.typefaceStyle = Typeface.NORMAL;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        if (textSize != null) {
            paint.setTextSize(textSize);
        }
        float itemHeight = this.fm.descent - this.fm.ascent;

        // 让字体不变，背景高度可指明（但不能超过最大高度，等于最大高度则不需要指明高度了），背景宽度根据字体长度自动适配

        int contentHeight = bottom - top;
        int targetNumal = (int) (this.targetTextHeight + .5f);
        // 文字y坐标-处在居中位置再向上偏移一点点
        int textY = (contentHeight - targetNumal) / 2 - 1;
        if (tagHeight > 0) {// 有足够的空间可以适配设定的高度
            if ((contentHeight - tagHeight) / 2 > 0) {
                itemHeight = tagHeight;// 背景的高度
                textY = (contentHeight - tagHeight) / 2;
            }
        }

        // Starts one pixel right of x and spans text plus both paddings, so the margin stays
        // uncovered at the right.
        mRect.set(x + 1, 0, x + paint.measureText(text, start, end) + paddingLeftAndRight * 2, 0);
        if (paddingLeft > 0 || paddingRight > 0) {
            // 左右不同的边距设置
            mRect.set(x + 1, 0, x + paint.measureText(text, start, end) + paddingLeft + paddingRight, 0);
        }
        mRect.top = top + textY;// 这样直接把字体放在背景的中间
        mRect.bottom = mRect.top + itemHeight;

        // A background reaching the line's bottom is moved up to end exactly there.
        if (contentHeight <= Math.round(mRect.bottom - top)) {// 背景的bottom大于layout区域内容的高度时，自动调整一下
            mRect.top = bottom - itemHeight;
            mRect.bottom = bottom;
        }

        // 可以设置背景
        if (mBackgroundColor != Color.TRANSPARENT) {
            paint.setColor(mBackgroundColor);
            paint.setStyle(style);
            canvas.drawRoundRect(mRect, radius, radius, paint);// rx ry是矩形半径
        } else if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(Math.round(mRect.left), Math.round(mRect.top), Math.round(mRect.right), Math.round(mRect.bottom));
            backgroundDrawable.draw(canvas);
        }

        // The background step may have left the paint stroked or in the background color, so it is
        // reset here.
        paint.setColor(textColor);

        paint.setStyle(Paint.Style.FILL);

        int left = Math.round(x + paddingLeftAndRight);
        if (paddingLeft > 0) {
            // 左右不同的边距设置
            left = Math.round(x + paddingLeft);
        }

        int textNewY = getTextY(mRect, paint);
        // 设置成默认字体样式
        if (typefaceStyle == Typeface.NORMAL) {
            Typeface typeface = paint.getTypeface();
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            if (typeface != null) {
                paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
            } else {
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        canvas.drawText(text, start, end, left, textNewY, paint);
    }
}
