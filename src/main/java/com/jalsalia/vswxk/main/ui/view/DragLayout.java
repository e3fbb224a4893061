package com.jalsalia.vswxk.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layer over the page whose drag view the user can move around; when the finger lifts the drag
 * view snaps to the nearer side edge. Touches outside the drag view pass through.
 */
public class DragLayout extends FrameLayout {

    private final int touchSlop;
    private View dragView;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    private boolean downOnDragView;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /**
     * Puts the drag view against the right edge, keeping its height.
     */
    public void initDragViewLocation() {
        if (dragView != null) {
            dragView.setX(Math.max(0, getWidth() - dragView.getWidth()));
        }
    }

    private boolean isOnDragView(MotionEvent ev) {
        return dragView != null && dragView.getVisibility() == VISIBLE
                && ev.getX() >= dragView.getX() && ev.getX() < dragView.getX() + dragView.getWidth()
                && ev.getY() >= dragView.getY() && ev.getY() < dragView.getY() + dragView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downOnDragView = isOnDragView(ev);
                if (downOnDragView) {
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    startX = dragView.getX();
                    startY = dragView.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnDragView && dragView != null && (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x = startX + event.getRawX() - downRawX;
                float y = startY + event.getRawY() - downRawY;
                dragView.setX(Math.max(0, Math.min(x, getWidth() - dragView.getWidth())));
                dragView.setY(Math.max(0, Math.min(y, getHeight() - dragView.getHeight())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean toLeft = dragView.getX() + dragView.getWidth() / 2f < getWidth() / 2f;
                dragView.animate().x(toLeft ? 0 : Math.max(0, getWidth() - dragView.getWidth())).setDuration(200).start();
                break;
            default:
                break;
        }
        return true;
    }
}
