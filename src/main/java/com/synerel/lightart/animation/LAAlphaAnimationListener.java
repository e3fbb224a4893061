/*
 * Listens to an alpha animation. At start it raises the view above its siblings; at end it stores
 * the owner's alpha in the component's holder and then notifies the callback, if one was given.
 */
package com.synerel.lightart.animation;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.synerel.lightart.component.LAComponent;

/**
 * Listener for animation events
 */
class LAAlphaAnimationListener implements Animation.AnimationListener {

    final LAComponent target;
    final LAAlphaAnimation owner;
    final LAAnimations.AnimationCallback callback;

    LAAlphaAnimationListener(LAAlphaAnimation owner, LAComponent target,
                             LAAnimations.AnimationCallback callback) {
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // bringToFront is done only inside a FrameLayout, where child order decides which view
        // draws on top.
        if (owner.alpha >= 0 &&
                (target.getRenderView().getParent() instanceof FrameLayout)) {
            target.getRenderView().bringToFront();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.getAnimationHolder().alpha = owner.alpha;
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
