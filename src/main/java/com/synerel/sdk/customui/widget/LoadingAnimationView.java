/*
 * Custom view that draws a circular progress indicator: a rounded background rectangle, a full
 * ring in mGrayPaint, an arc in mRedPaint whose sweep follows the progress, and a centered text
 * label. Paints and the reused RectF are created once in init, which every constructor reaches
 * through chaining, so onDraw allocates nothing. setProgress stores the value and invalidates;
 * CircleProgressDialog calls it every 30 ms.
 */
package com.synerel.sdk.customui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.res.ids.TextResIds;

import com.synerel.sdk.base.utils.AndroidUtils;

public class LoadingAnimationView extends View {

    private Paint mRectPaint;
    private Paint mWxkPaint;
    private Paint mGrayPaint;
    private Paint mRedPaint;
    private RectF mRectF;

    /**
     * Expected range is 0 to 100, in percent of a full circle; this class does not clamp it.
     */
    private int mProgress = 0;

    public LoadingAnimationView(Context context) {
        this(context, null);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LoadingAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mRectPaint = new Paint();
        mRectPaint.setColor(ContextCompat.getColor(getContext(), TextResIds.loadingBackground));
        mRectPaint.setAntiAlias(true);

        mWxkPaint = new Paint();
        mWxkPaint.setColor(Color.parseColor("#ececec"));
        mWxkPaint.setAntiAlias(true);
        mWxkPaint.setTextSize(AndroidUtils.dipToPxApplication(12f));
        mWxkPaint.setTextAlign(Paint.Align.CENTER);

        mGrayPaint = new Paint();
        mGrayPaint.setColor(Color.parseColor("#ececec"));
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setStyle(Paint.Style.STROKE);
        mGrayPaint.setStrokeWidth(AndroidUtils.dipToPxApplication(2f));

        mRedPaint = new Paint();
        mRedPaint.setColor(Color.parseColor("#ff3b58"));
        mRedPaint.setAntiAlias(true);
        mRedPaint.setStyle(Paint.Style.STROKE);
        mRedPaint.setStrokeWidth(AndroidUtils.dipToPxApplication(2f));

        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mRectF.set(0, 0, getWidth(), getHeight());
        // Corner radii are 10 raw pixels, not dp.
        canvas.drawRoundRect(mRectF, 10, 10, mRectPaint);

        // The ring's bounds are inset 8 dp on every side, so a 60 dp square view gets a 44 dp
        // circle; the 2 dp stroke is centered on this outline.
        mRectF.set(AndroidUtils.dipToPxApplication(8f), AndroidUtils.dipToPxApplication(8f), getWidth() - AndroidUtils.dipToPxApplication(8f), getHeight() - AndroidUtils.dipToPxApplication(8f));
        canvas.drawArc(mRectF, 0, 360, false, mGrayPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by progress times 3.6:
        // progress 25 gives a 90 degree quarter arc, and 100 gives a full circle.
        canvas.drawArc(mRectF, -90, (float) (mProgress * 3.6), false, mRedPaint);

        // Baseline y = (height - ascent - descent) / 2 centers the glyphs vertically because
        // ascent is negative: with height 100, ascent -11 and descent 3, the baseline is 54.
        canvas.drawText("示例", getWidth() / 2f, (getHeight() - mWxkPaint.ascent() - mWxkPaint.descent()) / 2f, mWxkPaint);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

}
