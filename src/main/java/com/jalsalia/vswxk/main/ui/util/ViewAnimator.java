/*
 * Shows or hides a view with slide-in and slide-out animations, posting the work to the view's
 * message queue so it runs later on the UI thread. The visibility and animation change only when
 * the state actually changes, and a hidden view is set to GONE at once before the slide-out plays.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.res2.AnimRes;
import com.synerel.sdk.base.BaseApplication;

public final class ViewAnimator {

    public static final ViewAnimator instance = new ViewAnimator();

    public static final void setVisibleAnimated(final boolean isVisible, final View view) {
        if (view != null) {
            // A null view is ignored; posting defers the change until the view's handler runs it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    applyVisibilityAnimation(isVisible, view);
                }
            });
        }
    }

    private static final void applyVisibilityAnimation(boolean isVisible, View view) {
        // Both animations are loaded on every call, though only one is played.
        Animation appearAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.slideIn);
        Animation disappearAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.slideOut);
        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
                view.startAnimation(appearAnim);
            }
        } else {
            // INVISIBLE is not GONE, so an invisible view is still switched to GONE and plays the
            // slide-out.
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
                view.startAnimation(disappearAnim);
            }
        }
    }

    private ViewAnimator() {
    }
}
