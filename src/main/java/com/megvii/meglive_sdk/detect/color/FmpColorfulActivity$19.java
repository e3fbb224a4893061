/*
 * Listener that, after each stage animation ends, clears the stage views and advances a counter
 * kept on the activity.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.util.ColorfulStage;

final class FmpColorfulActivity$19 extends AnimatorListenerAdapter {

	final FmpColorfulActivity activity;

	FmpColorfulActivity$19(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		activity.resetStageViews();
		++activity.stageAnimationCount;
		// The first end applies stage 2; the second applies stage 1 and then reports completion;
		// any later end only resets the views.
		if (activity.stageAnimationCount == 1) {
			activity.applyStage(ColorfulStage.of(2));
		} else if (activity.stageAnimationCount == 2) {
			activity.applyStage(ColorfulStage.of(1));
			activity.onStagesFinished();
		}
	}
}
