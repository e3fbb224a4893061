package com.synerel.sdk.customui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated clicks: a click within {@link #MIN_CLICK_DELAY_TIME} ms
 * of the last accepted one is dropped, the others go to {@link #onMultiClick(View)}.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
