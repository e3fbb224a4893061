/*
 * Interface for an animation task that is set up, run with a listener, reset and cleared, and that
 * reports a delay and a flag.
 */
package com.jalsalia.vswxk.main.ui.view;

import android.animation.AnimatorListenerAdapter;

public interface AnimationTask {
    void initAnim();
    void runAnim(AnimatorListenerAdapter adapter);
    void clear();
    void resetAnim();
    void clearListener();
    long delay();
    boolean isInstert();
}
