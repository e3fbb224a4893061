/*
 * Runnable that starts the activity's animator field, using whichever animator that field holds
 * when the task runs.
 */
package com.megvii.meglive_sdk.detect.color;

final class StartAnimatorTask implements Runnable {

	final FmpColorfulActivity activity;

	StartAnimatorTask(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.animator.start();
	}
}
