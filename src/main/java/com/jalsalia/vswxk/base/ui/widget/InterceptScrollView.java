/*
 * Takes over a touch gesture only when ScrollView's own intercept check agrees and the gesture
 * detector sees a more vertical than horizontal scroll; otherwise child views keep the event.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

    private GestureDetector mGestureDetector;

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the detector only receives events that the ScrollView
        // already wants to intercept.
        boolean yScroll =  super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        return yScroll;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins only when strictly larger: distanceY 10 against distanceX 3 gives
            // true, while 5 against 5 gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
