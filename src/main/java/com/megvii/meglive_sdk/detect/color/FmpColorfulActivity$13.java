/*
 * Animator listener that hands control back to the activity through onFlashAnimationEnd once the
 * flash animation has finished.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FmpColorfulActivity$13 extends AnimatorListenerAdapter {

	final FmpColorfulActivity activity;

	FmpColorfulActivity$13(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		activity.onFlashAnimationEnd();
	}
}
