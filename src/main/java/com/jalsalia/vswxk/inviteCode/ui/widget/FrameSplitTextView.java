/*
 * Draws each character of the view's text inside its own rounded-rectangle frame, in one row with
 * a fixed gap between frames. Frame size, gap, radius, stroke and colors are read once from layout
 * attributes in the three-argument constructor. onMeasure uses getNeedWidth and getNeedHeight to
 * grow the view so every frame fits. onDraw centers the row with getDetalX and getDetalY, then
 * draws one frame and one character per index while shifting the canvas. onDraw never calls super,
 * so TextView's own text drawing is replaced.
 */
package com.jalsalia.vswxk.inviteCode.ui.widget;

import app.res2.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 利用TextView实现重绘帧分割文本。某些场景如邀请码的输入框结构分割效果可以采取此方式。
 */
public class FrameSplitTextView extends TextView {

    /**
     * These defaults are raw pixel values: they are the fallbacks passed to getDimension, which
     * returns pixels, so they do not scale with screen density.
     */
    public static final int DEFAULT_STROKE_WIDTH = 0;  // 帧边框默认宽度
    public static final int DEFAULT_RADIUS = 5;  // 帧默认圆角
    public static final int DEFAULT_GAP_X = 10;  // 字符默认间距
    public static final int DEFAULT_STROKE_COLOR = Color.parseColor("#909090"); //默认帧边框颜色
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#666666"); //默认文本颜色
    public static final int DEFAULT_FRAME_WIDTH = 40; //默认帧宽度
    public static final int DEFAULT_FRAME_HEIGHT = 40; //默认帧高度


    /**
     * Fields start at the defaults so that the one-argument constructor, which reads no
     * attributes, still draws with them.
     */
    private float mGapX  = DEFAULT_GAP_X;
    private float mRadius = DEFAULT_RADIUS;
    private float mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private int   mStrokeColor = DEFAULT_STROKE_COLOR ;
    private int   mTextColor = DEFAULT_TEXT_COLOR;

    private float   mFrameWidth  = DEFAULT_FRAME_WIDTH;
    private float   mFrameHeight = DEFAULT_FRAME_HEIGHT;

    public FrameSplitTextView(Context context) {
        super(context);
    }

    public FrameSplitTextView(Context context, AttributeSet attrs) {
        this(context,attrs,android.R.attr.textViewStyle);
    }

    public FrameSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.FrameSplitTextView);

        // getDimension converts dimension attributes to pixels, while radius and strokeWidth are
        // read as plain floats.
        mGapX = typedArray.getDimension(StyleableRes.gapX, DEFAULT_GAP_X);
        mRadius = typedArray.getFloat(StyleableRes.radius, DEFAULT_RADIUS);
        mStrokeWidth = typedArray.getFloat(StyleableRes.strokeWidth, DEFAULT_STROKE_WIDTH);
        mStrokeColor = typedArray.getColor(StyleableRes.strokeColor,mStrokeColor);
        mTextColor = typedArray.getColor(StyleableRes.textColor,mTextColor);
        mFrameWidth = typedArray.getDimension(StyleableRes.frameWidth,DEFAULT_FRAME_WIDTH);
        mFrameHeight = typedArray.getDimension(StyleableRes.frameHeight,DEFAULT_FRAME_HEIGHT);

        typedArray.recycle();
    }

    /**
     * Half the spare horizontal space, used as the left offset that centers the row. It is
     * negative when the text needs more width than the view has. Example: a width of 290 and a
     * need of 190 give 50.
     */
    private float getDetalX(){
        return  (getWidth() - getNeedWidth())/2f;
    }

    private float getDetalY(){
        return  (getHeight() - getNeedHeight())/2f;
    }

    /**
     * Padding plus one frame per character plus one gap between neighbours. For example, four
     * characters with 40 px frames, 10 px gaps and no padding need 4*40 + 3*10 = 190.
     */
    private float getNeedWidth(){
        int charCount = getText().length();
        float needWith = getPaddingLeft() + getPaddingRight()
                + charCount * mFrameWidth + (charCount -1)*  mGapX;
        return needWith;
    }

    private float getNeedHeight(){
        float needHeight = getPaddingTop() + getPaddingBottom() + mFrameHeight;
        return  needHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String content = getText().toString().trim();
        int charCount = content.length();
        float detalX = getDetalX();
        float detalY = getDetalY();

        // frameContentRectF is the first frame. On each axis a positive offset centers it;
        // otherwise it starts at the padding edge.
        RectF frameContentRectF ;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(mStrokeColor);
        paint.setAntiAlias(true);

        // 锁定一帧文本内容
        if(detalX>0 ){
            if(detalY>0){
                frameContentRectF = new RectF(getPaddingLeft()+detalX,getPaddingTop()+detalY,
                        getPaddingLeft()+detalX +mFrameWidth,
                        getPaddingTop()+detalY+mFrameHeight);
            }else{
                frameContentRectF = new RectF(getPaddingLeft()+detalX,getPaddingTop(),
                        getPaddingLeft()+detalX +mFrameWidth,
                        getPaddingTop()+mFrameHeight);
            }
        }else {
            if(detalY>0){
                frameContentRectF = new RectF(getPaddingLeft(),getPaddingTop()+detalY,
                        getPaddingLeft()+mFrameWidth,
                        getPaddingTop()+detalY+mFrameHeight);
            }else{
                frameContentRectF = new RectF(getPaddingLeft(),getPaddingTop(),
                        getPaddingLeft()+mFrameWidth,
                        getPaddingTop()+mFrameHeight);
            }
        }

        // The same rectangle is reused for every character. The translate at the end of each pass
        // moves the canvas right by one frame plus one gap, so character i lands
        // i*(frameWidth+gapX) to the right.
        for (int i = 0; i < charCount; i++) {
            canvas.drawRoundRect(frameContentRectF, mRadius, mRadius, paint);
            // The view's own paint is switched to centered, filled text, so drawText's x is the
            // frame's horizontal center.
            getPaint().setTextAlign(Paint.Align.CENTER);
            getPaint().setStyle(Paint.Style.FILL);
            getPaint().setColor(mTextColor);

            String key = content.substring(i,i+1);
            Rect textBounds = new Rect();
            getPaint().getTextBounds(content,i,i+1,textBounds); // 获取文本内容的Bounds

            // 请注意：文本内容的基线中点在View的中心.为了让文本内容在框内居中，需要-竖直字符高度的一半进行 translate
            float translateY = textBounds.height()/2;
            canvas.drawText(key,frameContentRectF.centerX(),frameContentRectF.centerY()+translateY,getPaint());
            canvas.translate(mFrameWidth+ mGapX,  0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float neededWidth = getNeedWidth();
        float neededHeight = getNeedHeight();

        // Under AT_MOST or UNSPECIFIED the size grows to fit the frames. Under EXACTLY the given
        // size is kept, even if the row is wider. Example: a measured width of 120 and a need of
        // 190 give 190.
        if(widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.UNSPECIFIED){
            width = (int) Math.max(width,neededWidth);
        }
        if(heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED){
            height = (int) Math.max(height,neededHeight);
        }
        setMeasuredDimension(width,height);
    }

    /**
     * 设置字符间距
     * @param gapX 单位 px
     */
    public void setGapX(int gapX){
        // The int is stored as pixels, and invalidate schedules a redraw with the new spacing.
        this.mGapX = gapX;
        invalidate();
    }
}
