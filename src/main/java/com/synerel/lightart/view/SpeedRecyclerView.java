package com.synerel.lightart.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A gallery list that reports when a finger goes down on it and when it lifts. */
public class SpeedRecyclerView extends RecyclerView {

    public interface TouchCallbackListener {
        void onTouchBegin();

        void onTouchEnd();
    }

    private TouchCallbackListener touchCallbackListener;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public void setOnToutchCallbackListener(TouchCallbackListener listener) {
        this.touchCallbackListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchCallbackListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchCallbackListener.onTouchBegin();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchCallbackListener.onTouchEnd();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
