package com.synerel.sdk.customui.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager for ConsecutiveScrollerLayout: the page shown now is the view that scrolls.
 */
public class ConsecutiveViewPager extends ViewPager implements ScrollerChild {

    public ConsecutiveViewPager(Context context) {
        super(context);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The child of the current page, or this pager when no page view is found. */
    @Override
    public View getCurrentScrollerView() {
        int current = getCurrentItem();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() - getScrollX() == getPaddingLeft() && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        if (current >= 0 && current < count) {
            return getChildAt(current);
        }
        return this;
    }

    @Override
    public List<View> getScrolledViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!((LayoutParams) child.getLayoutParams()).isDecor) {
                views.add(child);
            }
        }
        return views;
    }
}
