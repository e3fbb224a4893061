// Stand-in for the Megvii liveness SDK (not served): hides the frame snapshot of CoverColorfulView when its fade ends.
package com.megvii.meglive_sdk.view.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CoverColorfulView$2 extends AnimatorListenerAdapter {
    final CoverColorfulView view;

    public CoverColorfulView$2(CoverColorfulView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.showFrame = false;
        view.invalidate();
    }
}
