/*
 * Draws a row of rounded bars, with the bar at the current index wider and in the selected color.
 * The constructor reads colors and sizes from styled attributes, falling back to dp defaults.
 * init(count) sizes the view to fit the bars, onDraw lays them out left to right, and
 * setCurrentIndex moves the highlight and redraws.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import app.res2.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

import app.res3.DimenRes;

public class Indicator extends View {

    /** 当前位置*/
    private int currentIndex = 0;
    /** 圆点间距*/
    private float dotGap = 0;
    /** 圆点个数*/
    private int dotCount = 0;
    /** 缺省圆点宽度*/
    private float dotWidth = 0;
    /** 当前位置下的宽度*/
    private float selectedDotWidth = 0;
    /** 圆点高度*/
    private float height = 0;
    /** 圆点半径*/
    private float dotRadius = 0;
    /** 当前位置颜色*/
    private int selectedColor;
    /** 缺省颜色*/
    private int unSelectedColor;
    private Paint mPaint;
    private RectF mRectF;
    private final Context context;

    public Indicator(Context context) {
        this(context,null);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        TypedArray typedArray = null;
        // The styled attributes are recycled in finally whether reading them succeeds or fails. If
        // reading fails, the fields read so far keep their values and the rest keep their initial
        // values.
        try {
            typedArray = context.obtainStyledAttributes(attrs, StyleableRes.Indicator, defStyleAttr, defStyleRes);
            selectedColor = typedArray.getColor(StyleableRes.Indicator_selectedColor, ContextCompat.getColor(context, DimenRes.indicatorColor));
            unSelectedColor = typedArray.getColor(StyleableRes.Indicator_unSelectedColor, ContextCompat.getColor(context, ColorRes.dotUnselected));
            dotGap = typedArray.getDimension(StyleableRes.Indicator_dotGap, ScreenUtils.dpToPx(5f));
            dotWidth = typedArray.getDimension(StyleableRes.Indicator_dotWidth, ScreenUtils.dpToPx(3f));
            selectedDotWidth = typedArray.getDimension(StyleableRes.Indicator_selectedDotWidth, ScreenUtils.dpToPx(7f));
            height = typedArray.getDimension(StyleableRes.Indicator_height, ScreenUtils.dpToPx(3f));
            dotRadius = typedArray.getDimension(StyleableRes.Indicator_dotRadius, ScreenUtils.dpToPx(1.5f));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(typedArray!=null){
                typedArray.recycle();
            }
        }
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }

    /**
     * Must run before drawing with more than one bar, because the paint and rect are created only
     * here. With dotCount still 0, onDraw draws nothing. Layout params must already exist, for
     * example from inflation into a parent.
     */
    public void init(int count){
        // A count of 0 or 1 hides the view and leaves dotCount unchanged.
        if (count <= 1) {
            setVisibility(GONE);
            return;
        }
        mPaint = new Paint();
        mRectF = new RectF();
        dotCount = count;
        // 设置宽高
        int width =(int) (selectedDotWidth + (dotCount - 1) * (dotGap + dotWidth));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) height;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar starts one gap after the previous bar's right edge. No gap is added after the
        // last bar, which matches the width computed in init.
        float left = 0;
        for (int i = 0; i < dotCount; i++) {
            if (i == currentIndex) {
                mPaint.setColor(selectedColor);
                mRectF.set(left, 0, left + selectedDotWidth, height);
            } else {
                mPaint.setColor(unSelectedColor);
                mRectF.set(left, 0, left + dotWidth, height);
            }
            canvas.drawRoundRect(mRectF, dotRadius, dotRadius, mPaint);
            left = mRectF.right + dotGap;
        }
    }

    /**
     * With dotCount 1 or less the view is hidden instead. The index is not range-checked, and a
     * value outside 0..dotCount-1 draws every bar narrow and in the unselected color.
     */
    public void setCurrentIndex(int index){
        if(dotCount <= 1){
            setVisibility(GONE);
        }else {
            currentIndex = index;
            invalidate();
        }
    }
}
