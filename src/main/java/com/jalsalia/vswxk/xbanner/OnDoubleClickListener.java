package com.jalsalia.vswxk.xbanner;

import android.view.View;

/**
 * A click listener that ignores taps coming sooner than MIN_CLICK_DELAY_TIME after the last one
 * it passed on.
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
