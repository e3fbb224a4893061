package com.jalsalia.vswxk.main.ui.view.scrolllayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the content below it
 * scrolls. Dragging up first collapses the header; dragging down opens it again once the current
 * page's scrollable view (given through {@link #getHelper()}) is back at its top. The layout is
 * measured one header taller than its parent, so the content fills the screen once the header is
 * gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /** The header is scrolled by currentY of at most maxY pixels. */
        void onScroll(int currentY, int maxY);

        /** isComplete is false while a drag goes on and true when it ends. */
        void onScrollStateChanged(int y, boolean isComplete);
    }

    public interface OnTouchOtherViewDragListener {
        void onDrag();
    }

    /**
     * Knows the scrollable view of the page shown under the header.
     */
    public static class ScrollableHelper {
        private ScrollLayout.ScrollLayoutListener container;

        public void setCurrentScrollableContainer(ScrollLayout.ScrollLayoutListener container) {
            this.container = container;
        }

        public View getScrollableView() {
            return container == null ? null : container.getScrollableView();
        }

        /** True when the page's view cannot scroll further up, or there is none. */
        public boolean isTop() {
            View view = getScrollableView();
            return view == null || !view.canScrollVertically(-1);
        }
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private OnTouchOtherViewDragListener onTouchOtherViewDragListener;
    private int maxY;
    private float lastY;
    private float downY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnTouchOtherViewDrag(OnTouchOtherViewDragListener listener) {
        this.onTouchOtherViewDragListener = listener;
    }

    /**
     * Lets drags that start on a view outside this layout (such as a background behind the header)
     * move the header too.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setTouchOtherView(View otherView) {
        if (otherView == null) {
            return;
        }
        otherView.setOnTouchListener(new OnTouchListener() {
            private float otherLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        otherLastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dy = otherLastY - event.getRawY();
                        otherLastY = event.getRawY();
                        scrollBy(0, (int) dy);
                        notifyState(false);
                        if (onTouchOtherViewDragListener != null) {
                            onTouchOtherViewDragListener.onDrag();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        notifyState(true);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /** Scrolls back so the whole header shows. */
    public void openHeader() {
        scrollTo(getScrollX(), 0);
    }

    /** Pull-to-refresh may start only with the header fully open and the page at its top. */
    public boolean canPtr() {
        return getScrollY() == 0 && helper.isTop();
    }

    public int getMaxY() {
        return maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        } else {
            maxY = 0;
        }
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && helper.isTop())) {
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                lastY = event.getY();
                scrollBy(0, (int) dy);
                notifyState(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyState(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
    }

    private void notifyState(boolean isComplete) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(getScrollY(), isComplete);
        }
    }
}
