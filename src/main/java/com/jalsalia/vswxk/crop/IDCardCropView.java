/*
 * Crop view for ID cards. It dims the bands above and below a centred viewport, draws a dashed
 * white border around that viewport, and places a caption 80 px above it and a hint 80 px below
 * it. Both constructors call initPaint after super, which restyles the inherited auxiliaryPaint
 * and creates the mask and text paints.
 */
package com.jalsalia.vswxk.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class IDCardCropView extends CropView{

    private Paint maskPaint;
    private Paint textPaint;

    public IDCardCropView(Context context) {
        super(context);
        initPaint();
    }


    @Override
    protected void drawOverlay(Canvas canvas) {
        int cropWidth = touchManager.getViewportWidth();
        int cropHeight = touchManager.getViewportHeight();
        // Example: view 1080x1920, viewport 1000x635, verticalOffset 0 gives x = 40 and y = 642,
        // so the box is raised by verticalOffset from the exact centre.
        int x = (getWidth() - cropWidth) / 2; // cut Image's position
        int y = (getHeight() - cropHeight) / 2 - config.verticalOffset;
        // Only the top and bottom bands are masked; the strips left and right of the box stay
        // undimmed.
        canvas.drawRect(0, 0, getWidth(), y, maskPaint);
        canvas.drawRect(0, y + cropHeight, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(x, y, x + cropWidth, y + cropHeight, this.auxiliaryPaint);

        // Text is centred on the view width because textPaint uses CENTER alignment.
        canvas.drawText("裁剪框",getWidth()/2,y - 80, this.textPaint);
        canvas.drawText("请将身份证边缘贴合裁剪框边缘进行裁剪",getWidth()/2,y + cropHeight + 80, this.textPaint);
    }

    protected void initPaint() {
        int splitLineWidth = ScreenUtils.dpToPx(4);
        int strokeLineWidth = ScreenUtils.dpToPx(1);

        this.auxiliaryPaint.setColor(Color.parseColor("#FFFFFF"));
        this.auxiliaryPaint.setStyle(Paint.Style.STROKE);
        this.auxiliaryPaint.setStrokeWidth(strokeLineWidth);
        // Dashes and gaps are both 4 dp long on a 1 dp line.
        this.auxiliaryPaint.setPathEffect(new DashPathEffect(new float[]{splitLineWidth, splitLineWidth}, 0));

        this.maskPaint = new Paint();
        // Black at alpha 127 of 255, about half opacity.
        this.maskPaint.setColor(Color.argb(127, 0, 0, 0));
        this.maskPaint.setStyle(Paint.Style.FILL);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setStrokeWidth(2);
        this.textPaint.setTextSize(ScreenUtils.spToPxInContext(getContext(),15));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IDCardCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
}
