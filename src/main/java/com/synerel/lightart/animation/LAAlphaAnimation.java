/*
 * Builds a fade from a component's stored alpha to a target alpha, and writes the target back to
 * the component's animation holder when the fade ends, so the next fade can start where this one
 * stopped.
 */
package com.synerel.lightart.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.synerel.lightart.component.LAComponent;

public class LAAlphaAnimation extends BaseAnimation {

    float alpha;

    @Override
    public Animation createAnimation(final LAComponent target) {
        float fromAlpha = target.getAnimationHolder().alpha;
        // Only with the "linear" timing function does the fade start from the stored alpha;
        // otherwise from equals to, so the view jumps to the target and holds it.
        if ("linear".equals(timingFunction)) {

        } else {
            fromAlpha = alpha;
        }
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, alpha);
        animation.setFillAfter(true);
        applyDuration(animation);
        applyInterpolator(animation);
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.getAnimationHolder().alpha = alpha;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        return animation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

}
