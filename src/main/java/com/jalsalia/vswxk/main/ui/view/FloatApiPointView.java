package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalia.vswxk.main.ui.activity.ApiDataListActivity;

/**
 * The debug float that FloatViewService adds to the window: a small round marker the user can
 * drag around the screen; a touch that does not drag opens ApiDataListActivity. setParams must be
 * given the params it was added with.
 */
public class FloatApiPointView extends TextView {

    private final WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    private float xTouchStart;
    private float yTouchStart;
    private float xRawStart;
    private float yRawStart;
    private boolean dragged;

    public FloatApiPointView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setText("API");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#CC2563EB"));
        setBackground(bg);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.mParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTouchStart = event.getX();
                yTouchStart = event.getY();
                xRawStart = event.getRawX();
                yRawStart = event.getRawY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragged |= Math.abs(event.getRawX() - xRawStart) > slop
                        || Math.abs(event.getRawY() - yRawStart) > slop;
                if (mParams != null && windowManager != null) {
                    mParams.x = (int) (event.getRawX() - xTouchStart);
                    mParams.y = (int) (event.getRawY() - yTouchStart);
                    windowManager.updateViewLayout(this, mParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    getContext().startActivity(new Intent(getContext(), ApiDataListActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
