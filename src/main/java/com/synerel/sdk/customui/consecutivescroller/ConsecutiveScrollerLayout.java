package com.synerel.sdk.customui.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical layout whose children scroll as one list: the layout scrolls first, a scrolling
 * child (a RecyclerView, a ConsecutiveViewPager) takes over once the layout cannot scroll further
 * up, and gives the rest back when it reaches its own top. Children marked sticky
 * ({@code app:layout_isSticky="true"} or {@link LayoutParams#isSticky}) stay at the top, below
 * {@link #setStickyOffset(int)}, once scrolled past. A child whose height is match_parent gets the
 * layout's height less the offset and the sticky children above it; a wrap_content RecyclerView
 * gets at most that height.
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /** Called on every scroll of the layout. */
    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    private final ContentLayout mContent;
    private OnScrollChangeListener mScrollListener;
    private int mStickyOffset;
    private int mViewportHeight;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mTouching;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public ConsecutiveScrollerLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = new ContentLayout(context);
        super.addView(mContent, -1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setFillViewport(true);
    }

    // ---- children go into the content layout ----

    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void addView(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContent == null || child == mContent) {
            super.addView(child, index, params);
            return;
        }
        mContent.addView(child, index, params instanceof LayoutParams ? params : LayoutParams.from(params));
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The content's children, in order. */
    public ViewGroup getContentView() {
        return mContent;
    }

    // ---- public API ----

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mScrollListener = listener;
    }

    /** Sticky children stay this many pixels below the top. */
    public void setStickyOffset(int offset) {
        if (mStickyOffset != offset) {
            mStickyOffset = offset;
            mContent.requestLayout();
            updateSticky();
        }
    }

    public int getStickyOffset() {
        return mStickyOffset;
    }

    public int getScrollState() {
        return mScrollState;
    }

    /** Scrolls so that the child holding {@code view} starts at the top (below stuck children). */
    public void scrollToChild(View view) {
        int target = targetScrollYFor(view);
        if (target >= 0) {
            scrollTo(0, target);
        }
    }

    public void smoothScrollToChild(View view) {
        int target = targetScrollYFor(view);
        if (target >= 0) {
            smoothScrollTo(0, target);
        }
    }

    /** True when the child is sticky and held at the top now. */
    public boolean theChildIsStick(View child) {
        if (child == null || child.getParent() != mContent || !isStickyChild(child)) {
            return false;
        }
        return child.getTranslationY() > 0
                || (getScrollY() > 0 && child.getTop() == getScrollY() + stickyTopFor(child));
    }

    /** The first child at least partly below the stuck area, or null. */
    public View findFirstVisibleView() {
        int top = getScrollY() + mStickyOffset;
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            if (child.getVisibility() != GONE && child.getBottom() > top) {
                return child;
            }
        }
        return null;
    }

    /** The last child at least partly on screen, or null. */
    public View findLastVisibleView() {
        int bottom = getScrollY() + getHeight();
        for (int i = mContent.getChildCount() - 1; i >= 0; i--) {
            View child = mContent.getChildAt(i);
            if (child.getVisibility() != GONE && child.getTop() < bottom) {
                return child;
            }
        }
        return null;
    }

    /** True when no more than {@code offset} pixels of content are left below the visible area. */
    public boolean isScrollBottom(int offset) {
        int remaining = mContent.getHeight() - getScrollY() - (getHeight() - getPaddingTop() - getPaddingBottom());
        return remaining <= offset;
    }

    // ---- scrolling ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewportHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSticky();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Moving the content up: the layout scrolls first, the child only once the layout is at
        // its end.
        if (dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] += getScrollY() - before;
        }
        int[] parentConsumed = new int[2];
        super.onNestedPreScroll(target, dx, dy - consumed[1], parentConsumed, type);
        consumed[0] += parentConsumed[0];
        consumed[1] += parentConsumed[1];
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (mScrollState == SCROLL_STATE_DRAGGING) {
                setScrollState(SCROLL_STATE_SETTLING);
                scheduleIdle();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollState = mTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING;
        updateSticky();
        if (mScrollListener != null) {
            mScrollListener.onScrollChange(this, t, oldt, mScrollState);
        }
        if (!mTouching) {
            scheduleIdle();
        }
    }

    private void scheduleIdle() {
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, 100);
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mScrollListener != null) {
                mScrollListener.onScrollChange(this, getScrollY(), getScrollY(), state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mIdleCheck);
        super.onDetachedFromWindow();
    }

    // ---- sticky children ----

    private static boolean isStickyChild(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams && ((LayoutParams) lp).isSticky;
    }

    /** Where a sticky child is held: the offset plus the sticky children held above it. */
    private int stickyTopFor(View child) {
        int top = mStickyOffset;
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View c = mContent.getChildAt(i);
            if (c == child) {
                break;
            }
            if (c.getVisibility() != GONE && isStickyChild(c) && c.getTop() < getScrollY() + top) {
                top += c.getHeight();
            }
        }
        return top;
    }

    private void updateSticky() {
        int scrollY = getScrollY();
        int stickTop = mStickyOffset;
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            if (child.getVisibility() == GONE || !isStickyChild(child)) {
                continue;
            }
            int shift = scrollY + stickTop - child.getTop();
            if (shift > 0) {
                child.setTranslationY(shift);
                child.setTranslationZ(1f);
                stickTop += child.getHeight();
            } else {
                child.setTranslationY(0);
                child.setTranslationZ(0f);
            }
        }
    }

    private int targetScrollYFor(View view) {
        View child = view;
        while (child != null && child.getParent() != mContent) {
            child = child.getParent() instanceof View ? (View) child.getParent() : null;
        }
        if (child == null) {
            return -1;
        }
        int above = mStickyOffset;
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View c = mContent.getChildAt(i);
            if (c == child) {
                break;
            }
            if (c.getVisibility() != GONE && isStickyChild(c)) {
                above += c.getHeight();
            }
        }
        int max = Math.max(0, mContent.getHeight() - mViewportHeight);
        return Math.max(0, Math.min(child.getTop() - above, max));
    }

    /** Layout params of a child: whether it sticks at the top. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public boolean isSticky;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                isSticky = attrs.getAttributeBooleanValue(APP_NS, "layout_isSticky", false);
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
            isSticky = source.isSticky;
        }

        /** A copy of any params, keeping margins when there are some. */
        static LayoutParams from(ViewGroup.LayoutParams p) {
            if (p instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) p);
            }
            if (p instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) p);
            }
            return new LayoutParams(p);
        }
    }

    /** Stacks the children top to bottom. */
    private final class ContentLayout extends ViewGroup {

        ContentLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int total = getPaddingTop() + getPaddingBottom();
            int stickyAbove = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int childHeightSpec;
                int h = Math.max(0, mViewportHeight - mStickyOffset - stickyAbove - lp.topMargin - lp.bottomMargin);
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                } else if (lp.height >= 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else if (child instanceof RecyclerView) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                child.measure(childWidthSpec, childHeightSpec);
                total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (isStickyChild(child)) {
                    stickyAbove += child.getMeasuredHeight();
                }
            }
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), Math.max(total, getSuggestedMinimumHeight()));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                top += lp.topMargin;
                int left = getPaddingLeft() + lp.leftMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight() + lp.bottomMargin;
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof ConsecutiveScrollerLayout.LayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return ConsecutiveScrollerLayout.LayoutParams.from(p);
        }

        @Override
        protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
