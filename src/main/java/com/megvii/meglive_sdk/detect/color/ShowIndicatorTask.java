/*
 * Runnable that shows the indicator only if the index captured at creation still equals the
 * activity's currentIndex; a stale task hides it instead.
 */
package com.megvii.meglive_sdk.detect.color;

import android.view.View;

final class ShowIndicatorTask implements Runnable {

	final FmpColorfulActivity activity;
	final int index;

	ShowIndicatorTask(FmpColorfulActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void run() {
		activity.indicatorView.setVisibility(index == activity.currentIndex ? View.VISIBLE : View.GONE);
	}
}
