/*
 * Listens to a scale animation. At start it raises the view within a FrameLayout parent unless a
 * factor is 0; at end it records the owner's scale factors in the component's holder, then
 * notifies the callback.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.synerel.lightart.component.LAComponent;

/**
 * Listener for animation events
 */
class LAScaleAnimationListener implements Animation.AnimationListener {

    final LAComponent target;
    final LAScaleAnimation owner;
    final LAAnimations.AnimationCallback callback;

    LAScaleAnimationListener(LAScaleAnimation owner, LAComponent target,
                             LAAnimations.AnimationCallback callback) {
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (owner.scaleX != 0 && owner.scaleY != 0 &&
                (target.getRenderView().getParent() instanceof FrameLayout)) {
            target.getRenderView().bringToFront();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.getAnimationHolder().scaleX = owner.scaleX;
        target.getAnimationHolder().scaleY = owner.scaleY;
        // The holder is updated before the callback runs, so a next group built by the callback
        // reads the new scale. callback has no null check and must be set.
        callback.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
