/*
 * Global-layout callback that sets a content child's bottom padding to its starting padding plus
 * the height the soft keyboard hides, and reads and updates the invisible-height state held in
 * KeyboardUtils.
 */
package com.jalsalia.vswxk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

class ContentPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View contentViewChild;
    final Activity activity;

    /**
     * Captured at construction, so each update adds to this base rather than to padding already
     * grown.
     */
    final int paddingBottom;

    ContentPaddingListener(Activity activity, View contentViewChild, int paddingBottom) {
        this.activity = activity;
        this.contentViewChild = contentViewChild;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void onGlobalLayout() {
        int delta = KeyboardUtils.getContentViewHeightDelta(activity);
        if (KeyboardUtils.getContentViewInvisibleHeight() != delta) {
            contentViewChild.setPadding(contentViewChild.getPaddingLeft(), contentViewChild.getPaddingTop(),
                    contentViewChild.getPaddingRight(), paddingBottom + KeyboardUtils.getDecorViewInvisibleHeight(activity));
            KeyboardUtils.setContentViewInvisibleHeight(delta);
        }
    }
}
