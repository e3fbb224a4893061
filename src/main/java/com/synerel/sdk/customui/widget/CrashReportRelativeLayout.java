/*
 * RelativeLayout that wraps drawing, touch dispatch, layout and measuring in try/catch. In each of
 * the four, a Throwable is rethrown when AppContext reports isSlowImageEnabled. Otherwise it is
 * passed with this view to ErrorReporter.reportError, and the failing pass ends early instead of
 * propagating up the view tree.
 */
package com.synerel.sdk.customui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalsalia.vswxk.commons.utils.AppContext;

public class CrashReportRelativeLayout extends RelativeLayout {

    public CrashReportRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public CrashReportRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CrashReportRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CrashReportRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                throw e;
            }
            ErrorReporter.reportError(this, e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                throw e;
            }
            ErrorReporter.reportError(this, e);
        }
        // Reached only after a swallowed exception; returning false reports the touch event as not
        // handled.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                throw e;
            }
            ErrorReporter.reportError(this, e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                throw e;
            }
            ErrorReporter.reportError(this, e);
        }
    }

}
