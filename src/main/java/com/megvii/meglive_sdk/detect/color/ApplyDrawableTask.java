/*
 * Runnable that replaces the activity's status image with a fixed drawable resource, looked up
 * from the activity's resources each time it runs.
 */
package com.megvii.meglive_sdk.detect.color;

import android.graphics.drawable.Drawable;

import res.ResourceIds;

final class ApplyDrawableTask implements Runnable {

	final FmpColorfulActivity activity;

	ApplyDrawableTask(FmpColorfulActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Drawable drawable = activity.getResources().getDrawable(ResourceIds.drawable);
		activity.statusImageView.setImageDrawable(drawable);
	}
}
