/*
 * A RecyclerView that is stricter about taking a gesture from its children, and that reports a
 * short tap as a click. onInterceptTouchEvent records the start point and the id of the tracked
 * pointer. On a move it takes over only once that pointer has passed mTouchSlop along an axis the
 * layout manager can scroll; until then the children keep the gesture. onTouchEvent times each
 * down/up pair against IntervalTime and calls the listener saved by setOnClickListener.
 * setScrollingTouchSlop keeps mTouchSlop equal to the threshold the base class uses.
 */
package com.jalsalia.vswxk.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyTouchRecyclerView extends RecyclerView {
    /**
     * Used for obtaining initial X value of the down motion.
     */
    private int mInitialTouchX;

    /**
     * Used for obtaining initial Y value of the down motion.
     */
    private int mInitialTouchY;

    /**
     * The pointer we are tracking to scroll.
     */
    private int mScrollPointerId = -1;
    /**
     * Uptime in milliseconds of the last ACTION_DOWN that reached onTouchEvent; the click test
     * reads it on the following ACTION_UP.
     */
    private long mDownTime;

    /**
     * Distance in pixels a pointer must travel before a move is intercepted; it starts as the
     * scaled default slop and is updated by setScrollingTouchSlop.
     */
    private int mTouchSlop;
    private final static int INVALID_POINTER = -1;

    /**
     * Longest gap in milliseconds between down and up that still counts as a click.
     */
    private static final long IntervalTime = 100;

    private OnClickListener mOnClickListener;

    public MyTouchRecyclerView(Context context) {
        this(context, null);
    }

    public MyTouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the default slop, the same one the base class uses until
        // setScrollingTouchSlop changes it.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, for example 12.6 becomes 13.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_UP:
                // If the tracked finger lifts, tracking moves to a remaining finger and the start
                // point is reset to where that finger is.
                if (MotionEventCompat.getPointerId(e, actionIndex) == mScrollPointerId) {
                    // The lifting pointer is still in this event, so another index is picked:
                    // index 1 when the lifting pointer is at index 0, otherwise index 0.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(e, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(e, newIndex) + 0.5f);
                    mInitialTouchY = (int) (MotionEventCompat.getY(e, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                // The tracked pointer is not in this event, for example when no down was recorded
                // and the id is still -1, so the gesture is left to the children.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Once the list is already dragging, the base class handles every move so that
                // scrolling goes on.
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    boolean canH = getLayoutManager().canScrollHorizontally();
                    boolean canV = getLayoutManager().canScrollVertically();
                    // Example with slop 8, dx 10 and dy 20: a horizontal-only layout manager does
                    // not start here because the gesture is mostly vertical, but a manager that
                    // also scrolls vertically does, because canV waives the dominance check.
                    if (canH && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canV)) {
                        startScroll = true;
                    }
                    if ((canV && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canH))
                            || startScroll) {
                        return super.onInterceptTouchEvent(e);
                    }
                    // Below slop, or along an axis the manager can't scroll, the event is not
                    // intercepted.
                    return false;
                }
                return super.onInterceptTouchEvent(e);
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A click fires only when the up comes less than 100 ms after the recorded down;
                // the base class still gets the event afterwards.
                if (SystemClock.uptimeMillis() - mDownTime < IntervalTime) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownTime = SystemClock.uptimeMillis();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // The base class applies its own slop first; the switch then mirrors it for the
        // interception check.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            // Any other constant leaves mTouchSlop at its previous value.
            default:
                break;
        }
    }
}
