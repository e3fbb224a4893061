/*
 * ImageView that keeps drawing failures from escaping. Any Throwable thrown by the standard onDraw
 * is handed to ErrorReporter with this view and is not rethrown, so the frame just goes on without
 * this image. The constructors only delegate to ImageView.
 */
package com.jalsalia.vswxk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.synerel.sdk.customui.widget.ErrorReporter;

/**
 * Extends the platform ImageView directly, so the AppCompat custom view lint check is suppressed.
 */
@SuppressLint("AppCompatCustomView")
public class ImageViewEx extends ImageView {

    public ImageViewEx(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            ErrorReporter.reportError(this, e);
        }
    }

    public ImageViewEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ImageViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
