/*
 * A line chart that lets taps reach a GoodsDetailCommissionMarkerView while it is on screen.
 * Touches inside the marker's last drawn rectangle go to the marker, and all other touches go to
 * normal chart handling.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class MyLineChartView extends LineChart {
    public MyLineChartView(Context context) {
        super(context);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isShowingMarker() {
        // All three conditions must hold: a marker is set, marker drawing is enabled and a value
        // is currently highlighted.
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean _touchEvent;
        if (isShowingMarker() && getMarker() instanceof GoodsDetailCommissionMarkerView) {
            // 坐标是否在marker范围内
            GoodsDetailCommissionMarkerView markerView = (GoodsDetailCommissionMarkerView) getMarker();
            // For example, a marker drawn at (100,40) with size 200x80 gives the rectangle
            // (100,40) to (300,120). A touch at (150,60) goes only to the marker, so the chart's
            // own gestures never see it.
            final Rect markerRect = new Rect((int)markerView.drawingPosX, (int)markerView.drawingPosY, (int)markerView.drawingPosX + markerView.getWidth(), (int)markerView.drawingPosY + markerView.getHeight());
            if (markerRect.contains((int) event.getX(), (int) event.getY())) {
                markerView.dispatchTouchEvent(event);
                _touchEvent = true;
            } else {
                _touchEvent = super.onTouchEvent(event);
            }
        } else {
            _touchEvent = super.onTouchEvent(event);
        }
        return _touchEvent;
    }
}
