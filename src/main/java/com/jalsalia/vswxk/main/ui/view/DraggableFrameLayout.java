package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating layout the user can drag around its parent. When the finger lifts it snaps to the
 * nearer side edge and tells the listener which side it went to. A tap without a drag still
 * reaches the children.
 */
public class DraggableFrameLayout extends FrameLayout {

    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_RIGHT = 1;

    public interface OnDraggableListener {
        void onDragged(View view, int locationStatus);
    }

    private final int touchSlop;
    private OnDraggableListener onDraggableListener;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DraggableFrameLayout(Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDraggableListener(OnDraggableListener listener) {
        this.onDraggableListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    snapToEdge();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float y) {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    private void snapToEdge() {
        int parentWidth = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).getWidth() : 0;
        boolean toLeft = getX() + getWidth() / 2f < parentWidth / 2f;
        float targetX = toLeft ? 0 : Math.max(0, parentWidth - getWidth());
        final int locationStatus = toLeft ? LOCATION_LEFT : LOCATION_RIGHT;
        animate().x(targetX).setDuration(200).withEndAction(() -> {
            if (onDraggableListener != null) {
                onDraggableListener.onDragged(DraggableFrameLayout.this, locationStatus);
            }
        }).start();
    }
}
