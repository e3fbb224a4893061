/*
 * Builds a scale animation about the view's centre, from the component's stored scale to target X
 * and Y factors. It stores the targets back in the animation holder when it ends, so later scales
 * continue from them.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.synerel.lightart.component.LAComponent;

public class LAScaleAnimation extends BaseAnimation {

    float scaleX;
    float scaleY;

    @Override
    public Animation createAnimation(final LAComponent target) {
        float fromXScale = target.getAnimationHolder().scaleX;
        float fromYScale = target.getAnimationHolder().scaleY;
        // Only "linear" starts from the stored scale; other timing functions make from equal to
        // to, so the view snaps to the target. Example: with a stored 1 and a target of 2, a
        // linear animation grows the view from 1 to 2.
        if ("linear".equals(timingFunction)) {

        } else {
            fromXScale = scaleX;
            fromYScale = scaleY;
        }
        // RELATIVE_TO_SELF with 0.5 puts the pivot at half the view's own width and height, which
        // is its centre.
        ScaleAnimation animation
                = new ScaleAnimation(fromXScale, scaleX, fromYScale, scaleY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        applyDuration(animation);
        applyInterpolator(animation);
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // A view scaled to 0 on either axis is not raised to the front.
                        if (scaleX != 0 && scaleY != 0 &&
                                (target.getRenderView().getParent() instanceof FrameLayout)) {
                            target.getRenderView().bringToFront();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.getAnimationHolder().scaleX = scaleX;
                        target.getAnimationHolder().scaleY = scaleY;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
        return animation;
    }


    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
