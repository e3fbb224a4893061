/*
 * Draws a two-part commission badge: a struck-through daily rate on a short bottom-aligned
 * background, then a taller high-rate badge with a bold label and percentage, plus an arrow icon
 * overlapping the join. setCommissionData stores both rates, shows the view and asks for layout
 * and redraw; hide clears them and collapses the view. onMeasure and onDraw compute the same
 * widths from the paints, so the measured size fits what is drawn. Until both rates are non-empty
 * the view stays GONE, measures to zero and draws nothing.
 */
package com.jalsalia.vswxk.productitem.view;

import app.res2.ColorRes;
import app.res2.ResourceIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalsalia.vswxk.base.utils.DimenUtils;

public class ProductAnchoredCommissionView extends View {
    /**
     * Fixed label drawn at the start of the high-rate badge, before the ratio text.
     */
    private static final String HIGH_LABEL = "高佣";

    private final Paint dailyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highRatioPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Any of these drawables may be null; drawing skips the backgrounds or the arrow when null.
     */
    private Drawable dailyBgDrawable;
    private Drawable highBgDrawable;
    private Drawable arrowDrawable;

    private final Rect dailyBgBounds = new Rect();
    private final Rect highBgBounds = new Rect();
    private final Rect arrowBounds = new Rect();

    private String dailyText;
    private String dailyRate;
    private String highRate;

    /**
     * Pixel sizes are computed once in init from dp values and are not updated if the density
     * changes later.
     */
    private int dailyPaddingStartPx;
    private int dailyPaddingEndPx;
    private int highPaddingStartPx;
    private int highPaddingEndPx;
    private int arrowMarginStartPx;
    /**
     * The whole view is 16dp tall. The daily badge is 14dp and bottom-aligned, so it sits 2dp
     * lower than the 16dp high badge.
     */
    private int viewHeightPx;
    private int dailyHeightPx;
    private int highHeightPx;
    /**
     * Written by onMeasure and reset to 0 by hide; onDraw recomputes widths itself and never reads
     * this.
     */
    private int measuredWidthPx;

    public ProductAnchoredCommissionView(Context context) {
        this(context, null);
    }

    public ProductAnchoredCommissionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductAnchoredCommissionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewHeightPx = DimenUtils.dpToPx(16.0f);
        dailyHeightPx = DimenUtils.dpToPx(14.0f);
        highHeightPx = DimenUtils.dpToPx(16.0f);

        dailyPaddingStartPx = DimenUtils.dpToPx(2.0f);
        dailyPaddingEndPx = DimenUtils.dpToPx(4.0f);
        highPaddingStartPx = DimenUtils.dpToPx(9.0f);
        highPaddingEndPx = DimenUtils.dpToPx(4.0f);
        arrowMarginStartPx = DimenUtils.dpToPx(4.0f);

        dailyBgDrawable = ContextCompat.getDrawable(context, ResourceIds.bg_daily_commission);
        highBgDrawable = ContextCompat.getDrawable(context, ResourceIds.bg_high_commission);
        arrowDrawable = ContextCompat.getDrawable(context, ResourceIds.ic_commission_arrow);

        int dailyTextColor = ContextCompat.getColor(context, ColorRes.daily_commission_text);
        int highColor = ContextCompat.getColor(context, ColorRes.high_commission_text);

        dailyTextPaint.setColor(dailyTextColor);
        dailyTextPaint.setTextSize(DimenUtils.dpToPx(10.0f));
        // The daily rate is shown struck through, with the high rate next to it.
        dailyTextPaint.setStrikeThruText(true);

        highLabelPaint.setColor(highColor);
        highLabelPaint.setTextSize(DimenUtils.dpToPx(10.0f));
        highLabelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        highRatioPaint.setColor(highColor);
        // The ratio text is 12dp against the label's 10dp; both are bold and share one colour.
        highRatioPaint.setTextSize(DimenUtils.dpToPx(12.0f));
        highRatioPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Starts hidden, so nothing shows until setCommissionData receives two non-empty rates.
        setVisibility(GONE);
    }

    /**
     * If either rate is null or empty, all state is cleared through hide instead of keeping the
     * old values. requestLayout is needed because the width depends on the text.
     */
    public void setCommissionData(String dailyRate, String highRate) {
        if (TextUtils.isEmpty(dailyRate) || TextUtils.isEmpty(highRate)) {
            hide();
            return;
        }
        this.dailyRate = dailyRate;
        this.highRate = highRate;
        // For a daily rate of "5", the text ends in "5%" after the prefix; it is built once here
        // instead of in every onDraw.
        dailyText = "日常佣金" + this.dailyRate + "%";
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    public void hide() {
        dailyRate = null;
        highRate = null;
        dailyText = null;
        // All three strings are cleared, so hasCommissionDataEmpty is true and both measure and
        // draw return early.
        measuredWidthPx = 0;
        setVisibility(GONE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the measureText calls below, which would fail on null text after hide.
        if (hasCommissionDataEmpty()) {
            return;
        }

        // Must match the daily part of calculateContentWidth; otherwise drawn content would be
        // clipped or leave a gap. Width is start padding (2dp) plus text width plus end padding
        // (4dp), truncated to int.
        int dailyBgWidth = (int) (dailyPaddingStartPx + dailyTextPaint.measureText(dailyText) + dailyPaddingEndPx);
        // Top offset of the daily background, dpToPx(16) minus dpToPx(14), which bottom-aligns it
        // with the view.
        int dailyBgTop = viewHeightPx - dailyHeightPx;
        dailyBgBounds.set(0, dailyBgTop, dailyBgWidth, viewHeightPx);
        drawDrawable(canvas, dailyBgDrawable, dailyBgBounds);

        // The high badge starts exactly where the daily badge ends and spans the full height from
        // the top.
        int highBgStart = dailyBgWidth;
        float highLabelWidth = highLabelPaint.measureText(HIGH_LABEL);
        String highRatioText = highRate + "%";
        float highRatioWidth = highRatioPaint.measureText(highRatioText);
        int highBgWidth = (int) (highPaddingStartPx + highLabelWidth + highRatioWidth + highPaddingEndPx);
        highBgBounds.set(highBgStart, 0, highBgStart + highBgWidth, highHeightPx);
        drawDrawable(canvas, highBgDrawable, highBgBounds);

        Paint.FontMetrics dailyMetrics = dailyTextPaint.getFontMetrics();
        float dailyTextX = dailyPaddingStartPx;
        // Centres text vertically by baseline: middle of the box minus half of (ascent + descent).
        // With ascent -10 and descent 3 the baseline is the middle plus 3.5.
        float dailyTextY = dailyBgTop + dailyHeightPx / 2f - (dailyMetrics.ascent + dailyMetrics.descent) / 2f;
        canvas.drawText(dailyText, dailyTextX, dailyTextY, dailyTextPaint);

        float highX = highBgStart + highPaddingStartPx;
        Paint.FontMetrics highMetrics = highRatioPaint.getFontMetrics();
        // Both high texts use the ratio paint's larger metrics, so the 10dp label and the 12dp
        // ratio share one baseline.
        float highTextY = highHeightPx / 2f - (highMetrics.ascent + highMetrics.descent) / 2f;
        canvas.drawText(HIGH_LABEL, highX, highTextY, highLabelPaint);
        // The ratio is placed immediately after the measured label width, with no gap.
        canvas.drawText(highRatioText, highX + highLabelWidth, highTextY, highRatioPaint);

        if (arrowDrawable != null) {
            int arrowWidth = arrowDrawable.getIntrinsicWidth();
            int arrowHeight = arrowDrawable.getIntrinsicHeight();
            // Drawables with no intrinsic size report zero or negative values, so an 8dp square is
            // used instead.
            if (arrowWidth <= 0 || arrowHeight <= 0) {
                arrowWidth = DimenUtils.dpToPx(8.0f);
                arrowHeight = DimenUtils.dpToPx(8.0f);
            }
            // The arrow starts 4dp before the end of the daily badge, overlapping it. It is drawn
            // last, so it sits on top of both backgrounds.
            int arrowLeft = dailyBgWidth - arrowMarginStartPx;
            // The arrow is bottom-aligned to the view.
            int arrowTop = viewHeightPx - arrowHeight;
            arrowBounds.set(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);
            arrowDrawable.setBounds(arrowBounds);
            arrowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Collapses to 0x0 when there is no data.
        if (hasCommissionDataEmpty()) {
            setMeasuredDimension(0, 0);
            return;
        }
        measuredWidthPx = calculateContentWidth();
        // The measure specs are ignored, so the view always reports its content size and the fixed
        // 16dp height.
        setMeasuredDimension(measuredWidthPx, viewHeightPx);
    }

    private int calculateContentWidth() {
        // Each badge's sum is truncated separately, the same way onDraw computes dailyBgWidth and
        // highBgWidth, so both totals agree.
        int dailyWidth = (int) (dailyPaddingStartPx + dailyPaddingEndPx + dailyTextPaint.measureText(dailyText));
        float highLabelWidth = highLabelPaint.measureText(HIGH_LABEL);
        float highRatioWidth = highRatioPaint.measureText(highRate + "%");
        int highWidth = (int) (highPaddingStartPx + highPaddingEndPx + highLabelWidth + highRatioWidth);
        return dailyWidth + highWidth;
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, Rect bounds) {
        if (drawable == null) return;
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    /**
     * True when either rate is null or empty.
     */
    private boolean hasCommissionDataEmpty() {
        return TextUtils.isEmpty(dailyRate) || TextUtils.isEmpty(highRate);
    }
}
