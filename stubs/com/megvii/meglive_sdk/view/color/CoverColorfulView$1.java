// Stand-in for the Megvii liveness SDK (not served): fades the frame snapshot of CoverColorfulView.
package com.megvii.meglive_sdk.view.color;

import android.animation.ValueAnimator;

public final class CoverColorfulView$1 implements ValueAnimator.AnimatorUpdateListener {
    final CoverColorfulView view;

    public CoverColorfulView$1(CoverColorfulView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.frameAlpha = (float) animator.getAnimatedValue();
        view.invalidate();
    }
}
