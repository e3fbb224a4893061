/*
 * ViewPager whose swipe paging can be switched off. While the flag is set, both touch hooks return
 * false, so the pager neither intercepts nor handles touches. While it is clear they defer to
 * ViewPager, logging any exception and treating the event as unhandled.
 */
package com.jalsalia.vswxk.base.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.synerel.sdk.base.utils.AppLog;

/**
 * 可禁止滑动的ViewPager
 */
public class ViewPagerFixed extends ViewPager {

    /**
    * 是否启用分页, true为禁用
    */
    private boolean noScroll = false;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!noScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                AppLog.errorWithThrowable(ViewPagerFixed.class, e);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!noScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                AppLog.errorWithThrowable(ViewPagerFixed.class, e);
                return false;
            }
        }
        return false;
    }

    /**
     * Takes effect from the next touch event; page changes made from code are not affected, since
     * only the touch hooks check the flag.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
