/*
 * Forwards the end of a rotate animation to the sequence callback and records no state; callback
 * is called without a null check, so it must be supplied.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;

class LARotateAnimationListener implements Animation.AnimationListener {

    final LARotateAnimation owner;
    final LAAnimations.AnimationCallback callback;

    LARotateAnimationListener(LARotateAnimation owner,
                              LAAnimations.AnimationCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callback.onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
