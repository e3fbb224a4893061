/*
 * Builds a move of the view from the component's stored offset to a target offset. It saves the
 * target in the animation holder when it ends, so a later translate can continue from it.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.synerel.lightart.component.LAComponent;

public class LATranslateAnimation extends BaseAnimation {

    float translateX;
    float translateY;

    @Override
    public Animation createAnimation(final LAComponent target) {
        float fromXDelta = target.getAnimationHolder().translateX;
        float fromYDelta = target.getAnimationHolder().translateY;
        // Only "linear" moves from the stored offset; other timing functions use the target as the
        // start as well, so the view jumps straight there.
        if ("linear".equals(timingFunction)) {

        } else {
            fromXDelta = translateX;
            fromYDelta = translateY;
        }

        // RELATIVE_TO_SELF makes each value a fraction of the view's own size: translateX 0.5 on a
        // 200-pixel-wide view moves it 100 pixels to the right.
        TranslateAnimation animation
                = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF,
                translateX, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, translateY);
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
                        target.getAnimationHolder().translateX = translateX;
                        target.getAnimationHolder().translateY = translateY;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        return animation;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }
}
