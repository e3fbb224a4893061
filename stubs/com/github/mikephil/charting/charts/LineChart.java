// Stand-in for the MPAndroidChart library (not served): a view that draws its line data simply (lines, dots, x labels, the highlighted value with its marker).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class LineChart extends View {
    protected MarkerView mMarker;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestureDetector;
    private LineData data;
    private Highlight highlight;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawMarkers = true;
    private OnChartGestureListener gestureListener;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * density);
        gridPaint.setStrokeWidth(density * 0.5f);
        gridPaint.setStyle(Paint.Style.STROKE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightAt(e.getX());
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public boolean isDrawMarkersEnabled() {
        return drawMarkers;
    }

    public boolean valuesToHighlight() {
        return highlight != null;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
            float min = data.getYMin();
            float max = data.getYMax();
            if (max == min) {
                max = min + 1f;
            }
            float pad = (max - min) * 0.1f;
            axisLeft.setRange(min - pad, max + pad);
            axisRight.setRange(min - pad, max + pad);
            xAxis.setRange(data.getXMin(), data.getXMax());
        }
        invalidate();
    }

    /** No animation here: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlight = new Highlight(x, dataSetIndex);
        invalidate();
    }

    public void highlightValue(int x, int dataSetIndex) {
        highlightValue((float) x, dataSetIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        if (gestureListener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    private float left() {
        return getPaddingLeft() + 8 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 8 * density;
    }

    private float top() {
        return getPaddingTop() + 8 * density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? textPaint.getTextSize() * 2 : 8 * density);
    }

    private float px(float x) {
        float span = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        if (span == 0f) {
            return (left() + right()) / 2f;
        }
        return left() + (x - xAxis.getAxisMinimum()) / span * (right() - left());
    }

    private float py(float y) {
        float span = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        if (span == 0f) {
            return (top() + bottom()) / 2f;
        }
        return bottom() - (y - axisLeft.getAxisMinimum()) / span * (bottom() - top());
    }

    private void highlightAt(float touchX) {
        LineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getValues().isEmpty()) {
            return;
        }
        Entry best = null;
        for (Entry e : set.getValues()) {
            if (best == null || Math.abs(px(e.getX()) - touchX) < Math.abs(px(best.getX()) - touchX)) {
                best = e;
            }
        }
        highlightValue(best.getX(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        if (axisLeft.isEnabled()) {
            gridPaint.setColor(axisLeftGridColor());
            gridPaint.setPathEffect(null);
            int lines = axisLeft.getLabelCount();
            textPaint.setColor(axisLeft.getTextColor());
            for (int i = 0; i < lines; i++) {
                float value = axisLeft.getAxisMinimum()
                        + (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * i / (lines - 1);
                float y = py(value);
                canvas.drawLine(left(), y, right(), y, gridPaint);
            }
        }
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            LineDataSet first = data.getDataSetByIndex(0);
            int count = first.getValues().size();
            int step = Math.max(1, (int) Math.ceil(count / (float) xAxis.getLabelCount()));
            for (int i = 0; i < count; i += step) {
                Entry e = first.getValues().get(i);
                String label = xAxis.format(e.getX());
                float w = textPaint.measureText(label);
                float x = Math.max(left(), Math.min(right() - w, px(e.getX()) - w / 2f));
                canvas.drawText(label, x, getHeight() - getPaddingBottom() - textPaint.getTextSize() / 2f, textPaint);
            }
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            linePaint.setColor(set.getColor());
            Path path = new Path();
            boolean firstPoint = true;
            for (Entry e : set.getValues()) {
                if (firstPoint) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                    firstPoint = false;
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            canvas.drawPath(path, linePaint);
            if (set.isDrawCirclesEnabled()) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getCircleColor());
                for (Entry e : set.getValues()) {
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, linePaint);
                }
            }
        }
        drawHighlight(canvas);
    }

    private int axisLeftGridColor() {
        return 0x33999999;
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null) {
            return;
        }
        LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        Entry e = set == null ? null : set.getEntryForXValue(highlight.getX());
        if (e == null) {
            return;
        }
        float x = px(e.getX());
        float y = py(e.getY());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(set.getHighLightColor());
        linePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0f));
        canvas.drawLine(x, top(), x, bottom(), linePaint);
        linePaint.setPathEffect(null);
        if (mMarker != null && drawMarkers) {
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, x, y);
        }
    }
}
