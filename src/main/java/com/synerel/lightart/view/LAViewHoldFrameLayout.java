/*
 * A FrameLayout that receives scale updates as a ScaleTransformer.OnScaleListener and passes each
 * one on to the ScaleListener set through setOnScalListener, dropping them while none is set.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LAViewHoldFrameLayout extends FrameLayout implements ScaleTransformer.OnScaleListener{
    private ScaleListener onScalListener;

    @Override
    public void onScale(float scale) {
        // The scale value is forwarded as received; setting a new listener replaces the previous
        // one.
        if (onScalListener != null) {
            onScalListener.onScale(scale);
        }
    }

    public interface ScaleListener {
        void onScale(float scale);
    }

    public void setOnScalListener(ScaleListener listener) {
        this.onScalListener = listener;
    }

    public LAViewHoldFrameLayout(Context context) {
        this(context, null);
    }

    public LAViewHoldFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LAViewHoldFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
