/*
 * A Scroller whose page animations can run for a fixed mDuration instead of the duration the
 * caller asks for, with 1500 ms used when no duration is given to the constructor. The
 * enableCustomDuration flag, on by default and switched back on by setDuration, chooses between
 * the fixed value and the caller's value.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private static final int DURATION_DEF = 1500;

    private int mDuration;

    private boolean enableCustomDuration = true;

    public FixedSpeedScroller(Context context) {
        this(context, DURATION_DEF);
    }

    /**
     * Example: with mDuration 600, a requested 250 becomes 600 while custom duration is on and
     * stays 250 when it is off.
     */
    private int getRealDuration(int duration) {
        if (enableCustomDuration) {
            return mDuration;
        } else {
            return duration;
        }
    }

    public void disableCustomDuration(){
        enableCustomDuration = false;
    }

    public void enableCustomDuration(){
        enableCustomDuration = true;
    }

    public void setDuration(int duration){
        this.mDuration = duration;
        enableCustomDuration = true;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, getRealDuration(duration));
    }

    public FixedSpeedScroller(Context context, int duration) {
        this(context, null, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Passes mDuration into the five-argument overload, so this form runs for mDuration
        // whichever way the flag is set.
        startScroll(startX, startY, dx, dy, mDuration);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, DURATION_DEF);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }
}
