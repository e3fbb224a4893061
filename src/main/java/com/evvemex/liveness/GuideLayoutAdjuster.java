/*
 * Fixes the grant screen's guide layout once its views have positions. If the body's top lies
 * above the header's bottom, the guide layout is placed below the guide title with a 10 dp top
 * margin, the guide image is shrunk to 90 percent, and the root asks for a new layout. It reads
 * laid-out positions, so it must run after layout has happened.
 */
package com.evvemex.liveness;

import android.widget.RelativeLayout;

import com.evvemex.lv5.sdk.R;
import com.evvemex.lv5.sdk.detect.guide.GrantActivity;

public class GuideLayoutAdjuster implements Runnable {
    public final GrantActivity activity;

    public GuideLayoutAdjuster(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int headerBottom = this.activity.headerView.getBottom();
        // When the body overlaps the header, move the guide below the title and shrink the image
        if (this.activity.bodyView.getTop() < headerBottom) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.guideLayout.getLayoutParams();
            // Rule 3 is RelativeLayout.BELOW.
            layoutParams.addRule(3, R.id.tv_face_liveness_guide_title);
            layoutParams.topMargin = DisplayUtil.dpToPx(this.activity, 10.0F);
            this.activity.guideLayout.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) this.activity.guideImage.getLayoutParams();
            // Scales an explicit pixel size; e.g. 200 becomes 180, truncated to an int.
            layoutParams.width = (int) ((float) layoutParams.width * 0.9F);
            layoutParams.height = (int) ((float) layoutParams.height * 0.9F);
            this.activity.guideImage.setLayoutParams(layoutParams);
            this.activity.rootLayout.requestLayout();
        }

    }
}
