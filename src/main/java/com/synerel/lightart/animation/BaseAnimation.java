/*
 * Holds the duration, delay and timing function that every animation kind shares, and gives
 * subclasses helpers to copy them onto an Android Animation; each subclass builds its own
 * Animation for a component in createAnimation.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.synerel.lightart.component.LAComponent;

public abstract class BaseAnimation {
    protected int duration;
    protected String timingFunction;
    protected int delay;

    public abstract Animation createAnimation(final LAComponent target);
    public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setDuration(int duration) {
        this.duration = duration;
    }

    protected void applyDuration(Animation animation) {
        animation.setDuration(duration);
    }

    protected void applyInterpolator(Animation animation) {
        // Either branch installs a LinearInterpolator, so interpolation is linear whatever
        // timingFunction holds.
        if ("linear".equals(timingFunction)) {
            animation.setInterpolator(new LinearInterpolator());
        } else {
            animation.setInterpolator(new LinearInterpolator());
        }
    }

    public void setTimingFunction(String timingFunction) {
        this.timingFunction = timingFunction;
    }
}
