/*
 * A horizontal scroll view that reports each scroll position change to one optional listener, so
 * outside code can react whenever the user or code scrolls it.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SegmentHorizontalScrollView extends HorizontalScrollView {
    @androidx.annotation.Nullable
    private SlideCallBack iSlideCallBack;

    public SegmentHorizontalScrollView(Context context) {
        super(context);
    }

    public SegmentHorizontalScrollView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentHorizontalScrollView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires after the superclass has applied the new position; a null listener is skipped.
        if (iSlideCallBack != null) {
            iSlideCallBack.onSlide();
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setiSlideCallBack(@androidx.annotation.Nullable SlideCallBack iSlideCallBack) {
        this.iSlideCallBack = iSlideCallBack;
    }

    public interface SlideCallBack {
        /**
         * 滑动回调
         */
        void onSlide();
    }
}
