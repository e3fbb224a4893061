/*
 * Runnable that takes the activity's overlay view out of layout by setting it to GONE.
 */
package com.megvii.meglive_sdk.detect.color;

import android.view.View;

final class HideViewTask implements Runnable {

	final FmpColorfulActivity activity;

	HideViewTask(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.overlayView.setVisibility(View.GONE);
	}
}
