/*
 * At the end of a translate animation, copies the owner's target offsets into the component's
 * animation holder, then notifies the sequence callback, which must not be null because it is
 * called without a check.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;

import com.synerel.lightart.component.LAComponent;

class LATranslateAnimationListener implements Animation.AnimationListener {

    final LAComponent target;
    final LATranslateAnimation owner;
    final LAAnimations.AnimationCallback callback;

    LATranslateAnimationListener(LATranslateAnimation owner, LAComponent target, LAAnimations.AnimationCallback callback) {
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The offsets are written before the callback runs, so any next group built by the
        // callback starts from the new offset.
        target.getAnimationHolder().translateX = owner.translateX;
        target.getAnimationHolder().translateY = owner.translateY;
        callback.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
