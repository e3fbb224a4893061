/*
 * Runnable that makes the activity's prompt view visible. It changes nothing else and holds no
 * state beyond the activity.
 */
package com.megvii.meglive_sdk.detect.color;

import android.view.View;

final class ShowViewTask implements Runnable {

	final FmpColorfulActivity activity;

	ShowViewTask(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.promptView.setVisibility(View.VISIBLE);
	}
}
