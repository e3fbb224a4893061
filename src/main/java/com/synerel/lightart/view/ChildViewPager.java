/*
 * Wraps a ViewPager so that, when it sits inside another scrollable view, each move gesture
 * decides whether the parent may intercept touches. The decision depends on whether the drag is
 * mostly horizontal and whether an inner RecyclerViewNest page has reached its end. Touch
 * handling, horizontal scroll queries and interception all return false at once while scrolling is
 * switched off through enableScroll. setAnimDuration swaps the pager's private scroller for a
 * FixedSpeedScroller by reflection, and the custom-duration toggles only have an effect after that
 * call. When the option is enabled, a pager re-attached after a detach has ViewPager's
 * mFirstLayout flag cleared.
 */
package com.synerel.lightart.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 嵌套在其他可滑动控件中的ViewPager，处理与父控件的滑动冲突，并支持自定义翻页动画时长
 */

public class ChildViewPager extends ViewPager {

    /**
     * When true, mostly horizontal moves ask the parent not to intercept, and edge swipes on an
     * inner RecyclerViewNest are claimed by this pager at once; when false, horizontal moves let
     * the parent intercept.
     */
    private boolean mChildViewPagerDisallowIntercept = true;
    private float firstX, firstY; // 按下时的坐标
    private FixedSpeedScroller customScroller; // 滚动速度控制器
    private boolean optimizeAttachToWindow; // 重新attach时是否跳过首次布局
    private boolean hasDetached; // 是否已经从窗口分离过
    private boolean enableScroll = true; // 控制是否可以滚动

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViewPagerDisallowIntercept(boolean childViewPagerDisallowIntercept) {
        this.mChildViewPagerDisallowIntercept = childViewPagerDisallowIntercept;
    }

    /**
     * 关闭滚动时不能水平滑动
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // 不能滑动
        if (!enableScroll) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    /**
     * 关闭自定义时长
     */
    public void disableCustomDuration() {
        if (customScroller != null) {
            customScroller.disableCustomDuration();
        }
    }

    /**
     * 开启自定义时长
     */
    public void enableCustomDuration() {
        if (customScroller != null) {
            customScroller.enableCustomDuration();
        }
    }

    /**
     * 开启或关闭滚动功能,这个是一个代码级别的接口
     */
    public void enableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /**
     * Returns true only when the current page is index 0 or the last adapter index, the shown page is a
     * RecyclerViewNest on its first or last banner item, the move is mostly horizontal, and that
     * list cannot scroll any further in the swipe direction.
     */
    public boolean isChildNeedIntecept(float offsetX, float offsetY) {
        // Precondition: an adapter must be set, since getAdapter() is dereferenced here. Only the
        // first and last pages are examined; any middle page returns false.
        if (getCurrentItem() == 0 || getCurrentItem() == getAdapter().getCount() - 1) {
            View child = findCurrentPageChild();
            if (child instanceof RecyclerViewNest) {
                RecyclerViewNest recyclerNest = (RecyclerViewNest) child;
                // 首尾子项已水平滑到头时需要拦截
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    // A positive offsetX means the finger moved right, so the inner list must be
                    // unable to scroll back (direction -1); a negative offsetX pairs with
                    // direction 1.
                    if (offsetX > 0 && recyclerNest.isCustomBannerFirstChild() && !recyclerNest.canScrollHorizontally(-1)) {
                        return true;
                    } else if (offsetX < 0 && recyclerNest.isCustomBannerLastChild() && !recyclerNest.canScrollHorizontally(1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the non-decor child whose left edge lies closest to the scroll position plus left
     * padding; with 1080-pixel pages and getScrollX() of 2160, that is the child laid out at left
     * 2160. Ties keep the earlier child, and null comes back when there are no non-decor children.
     */
    private View findCurrentPageChild() {
        View found = null;
        int target = getScrollX() + getPaddingLeft();
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - target);
            if (distance < best) {
                best = distance;
                found = child;
            }
        }
        return found;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super so this value is the one left in place; the flag is only cleared on a
        // re-attach with the option on, and reflection failures are printed and otherwise ignored.
        if (optimizeAttachToWindow && hasDetached) {
            try {
                Field field = ViewPager.class.getDeclaredField("mFirstLayout");
                field.setAccessible(true);
                field.set(this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // getContext() must be an Activity or this cast throws. ViewPager's own detach handling
        // runs only while that Activity is finishing; hasDetached is set either way, for
        // onAttachedToWindow to read later.
        if (((Activity) getContext()).isFinishing()) {
            super.onDetachedFromWindow();
        }
        hasDetached = true;
    }

    /**
     * 这个事件拦截是指里面的ViewPager自己是否拦截事件
     *
     * @param event 触摸事件
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不能滑动
        if (!enableScroll) {
            // Returning false leaves the whole gesture to child views while scrolling is off.
            return false;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        // 按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is the origin for every later move delta in this gesture.
            firstX = eventX;
            firstY = eventY;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 滑动，按水平与垂直方向的移动距离决定由谁处理
            if (Math.abs(eventX - firstX) > Math.abs(eventY - firstY)) {
                // 水平方向移动超过垂直距离
                if (isChildNeedIntecept(eventX - firstX, eventY - firstY)) {
                    // 子控件已滑到头，这里拦截事件,且父控件不拦截
                    if (mChildViewPagerDisallowIntercept) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning true makes this pager take the gesture immediately, without
                        // waiting for ViewPager's own drag check in super.
                        return true;
                    }
                }
                if (mChildViewPagerDisallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else {
                // 垂直方向移动大于等于水平方向移动，允许父控件拦截
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 松手，把事件重新还给外层
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // All other cases leave the final intercept decision to ViewPager's drag detection.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不能滑动
        if (!enableScroll) {
            // Returning false means this pager does not consume the event, so drags cannot turn
            // pages.
            return false;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Builds a new FixedSpeedScroller with a linear interpolator, writes it into ViewPager's
     * private mScroller field and sets its duration in milliseconds, which also turns custom
     * duration on. Each call creates a fresh scroller, and lookup or access errors are only
     * printed.
     */
    public void setAnimDuration(int duration) {
        Field mScroller = null;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            customScroller = new FixedSpeedScroller(getContext(), new LinearInterpolator());
            mScroller.set(ChildViewPager.this, customScroller);
            customScroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启优化attachToWindow
     */
    public void setOptimizeAttachToWindow(boolean enable) {
        this.optimizeAttachToWindow = enable;
    }
}
