/*
 * Animation update listener that passes each animated value to the cover view as the third
 * circle's radius, marks that circle as started, and records whether it is nearly full.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.ValueAnimator;

final class FmpColorfulActivity$11 implements ValueAnimator.AnimatorUpdateListener {

	final FmpColorfulActivity activity;

	FmpColorfulActivity$11(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		float circleRadius = (float)valueAnimator.getAnimatedValue();
		activity.coverView.setThreeCircleRadius(circleRadius);
		activity.coverView.setIsThreeStart(true);
		// Nearly full means above 80% of maxCircleRadius while colorIndex is below 4; with a
		// maximum of 100, a radius of 85 sets the flag and 75 clears it.
		if (circleRadius > 8.0F * activity.maxCircleRadius / 10.0F && activity.colorIndex < 4) {
			activity.nearFullRadius = true;
		} else {
			activity.nearFullRadius = false;
		}
	}
}
