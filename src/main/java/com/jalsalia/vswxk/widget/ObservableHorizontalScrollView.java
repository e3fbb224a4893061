/*
 * Horizontal scroll view that can snap to fixed-width pages. Snapping is on only after
 * setPageWidth gives a positive width. onTouchEvent tracks velocity, and on finger up it either
 * flings one page forward or back, or settles on the nearest page using a one-third threshold.
 * mCurrentItem holds the page that the snap methods both read and write. dispatchTouchEvent posts
 * an ObservableHorizontalScrollEvent on the event bus for every event; the event carries true only
 * for a move that is more horizontal than vertical since the down. Scroll changes also go to an
 * optional ScrollViewListener.
 */
package com.jalsalia.vswxk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import app.gson.EventBusUtils;

import com.jalsalia.vswxk.events.ObservableHorizontalScrollEvent;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener = null;
    private float startX;
    private float startY;

    private int mPageWidth;
    private VelocityTracker mVelocityTracker;
    private int mFingerDownX;
    private int mFingerDownY;
    /**
     * Index of the page last snapped to, always kept between 0 and the last page by scrollToItem.
     */
    private int mCurrentItem = 0;
    private int mMaximumVelocity;


    public ObservableHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives the x velocity: a negative value means the finger moved left, so the next page is
     * chosen, and any other value goes back one page.
     */
    private void flyingScrollItem(int dx) {
        if (dx < 0) {
            scrollToItem(mCurrentItem + 1);
        } else {
            scrollToItem(mCurrentItem - 1);
        }
    }

    private void initView() {
        mVelocityTracker = VelocityTracker.obtain();
        mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    /**
     * Example with width 300 on page 1: at scrollX 420 with dx +120 the offset 120 exceeds 100, so
     * page 420/300 = 1 plus one gives page 2; at scrollX 380 the offset 80 keeps page 1.
     */
    private void scrollItem(int dx) {
        int currentX = getScrollX();
        int indexX = (currentX / mPageWidth);
        if ((Math.abs(currentX - mCurrentItem * mPageWidth)) > mPageWidth / 3f) {
            // dx is down minus up, so it is positive when the finger moved left and goes forward.
            // Going back, the page found above already is the one behind.
            if (dx > 0) {
                indexX++;
            }
        } else {
            indexX = mCurrentItem;
        }
        scrollToItem(indexX);
    }

    /**
     * 滑动到指定位置Item
     */
    private void scrollToItem(int itemNumber) {
        // A zero width would divide by zero when lastItem is computed, so nothing changes.
        if (mPageWidth <= 0) {
            return;
        }
        mCurrentItem = itemNumber;
        // Kept between the first page and the last, the first one that reaches the end of the
        // scroll range: width 300 over a range of 900 gives page 3.
        if (mCurrentItem < 0) {
            mCurrentItem = 0;
        }
        // The scroll range is the child's width minus the width inside the padding; it is 0 when
        // there is no child or the child fits.
        int scrollRange = getChildCount() > 0
                ? Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())) : 0;
        int lastItem = (scrollRange + mPageWidth - 1) / mPageWidth;
        if (mCurrentItem > lastItem) {
            mCurrentItem = lastItem;
        }
        int realPosition = mCurrentItem * mPageWidth;
        smoothScrollTo(realPosition, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // The down is also recorded here because a child may consume it, and then
                // onTouchEvent never sees it, while dispatch always does.
                mFingerDownX = (int) ev.getRawX();
                mFingerDownY = (int) ev.getRawY();
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float absX = Math.abs(ev.getX() - startX);
                // A move with no horizontal travel never counts as horizontal, even when the
                // vertical travel is also zero.
                boolean isScollHorizontal = (absX > Math.abs(ev.getY() - startY)) && absX > 0;
                EventBusUtils.post(new ObservableHorizontalScrollEvent(isScollHorizontal));
                break;
            // Up, cancel and every other unmasked action report false, so listeners drop any
            // horizontal state.
            default:
                EventBusUtils.post(new ObservableHorizontalScrollEvent(false));
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageWidth > 0) {
            mVelocityTracker.addMovement(event);
            // Moves fall through to the base class, so the content follows the finger normally
            // until the snap on release.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mFingerDownX = (int) event.getRawX();
                    mFingerDownY = (int) event.getRawY();
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(event);
                    // Returning true on the down makes this view receive the rest of the gesture.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Velocity is in pixels per second, capped at the system maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int xVelocity = (int) mVelocityTracker.getXVelocity();
                    mVelocityTracker.clear();

                    int fingerUpX = (int) event.getRawX();
                    int dx = mFingerDownX - fingerUpX;
                    int dy = Math.abs((int) event.getRawY() - mFingerDownY);
                    int absDx = Math.abs(dx);
                    // A fling needs more than 400 px/s and more horizontal than vertical travel;
                    // returning true skips the base fling so it does not compete with
                    // smoothScrollTo.
                    if (Math.abs(xVelocity) > 400 && absDx > dy) {
                        flyingScrollItem(xVelocity);
                        return true;
                    } else if (dx != 0) {
                        scrollItem(dx);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setPageWidth(int pageWidth) {
        mPageWidth = pageWidth;
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y);
    }
}
