/*
 * Modal progress dialog whose content is a LoadingAnimationView driven by a runnable that reposts
 * itself. The constructor inflates the layout, finds the view and starts the loop; show restarts
 * the loop and dismiss ends it through the shared stop flag. When called off the main thread, show
 * and dismiss hop to it through the application handler. Failures in the underlying Dialog calls
 * are caught and logged only when isSlowImageEnabled returns true. Taps outside do not close it,
 * but it stays cancelable.
 */
package com.synerel.sdk.customui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import app.res.ids.LayoutResIds;
import app.res.ids.StyleResIds;
import app.res.ids.ViewResIds;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.commons.utils.AppContext;

public class CircleProgressDialog extends Dialog {

    private final LoadingAnimationView loadingAnimationView;

    private boolean stop = false;

    /**
     * Current progress, shared across runs of the runnable. It is not reset when the loop
     * restarts, so a reshown dialog continues from where it stopped.
     */
    private final int[] progress = {0};

    /**
     * Each run draws the current value, steps it by 2 and reposts itself 30 ms later. The values
     * 0, 2, ..., 100 are drawn, then 102 wraps to 0, which gives 51 frames, about 1.5 s, per lap.
     * Once stop is true, a run returns without reposting, and that ends the loop.
     */
    private final Runnable runnable = new Runnable() {
        public void run() {
            if (stop) return;
            loadingAnimationView.setProgress(progress[0]);
            progress[0] += 2;
            if (progress[0] > 100) {
                progress[0] = 0;
            }
            loadingAnimationView.postDelayed(this, 30);
        }
    };

    public CircleProgressDialog(Context context) {
        super(context, StyleResIds.progressDialog);
        setContentView(LayoutResIds.circleProgressDialog);
        loadingAnimationView = (LoadingAnimationView) findViewById(ViewResIds.loadingAnimationView);
        initStartLoadingAnimation();
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void initStartLoadingAnimation() {
        stop = false;
        // Removing any pending run first keeps only one loop alive, so a second start does not
        // double the speed.
        loadingAnimationView.removeCallbacks(runnable);
        loadingAnimationView.postDelayed(runnable, 30);
    }

    private void safeDismiss() {
        try {
            stopLoadingAnimation();
            super.dismiss();
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(getClass().getSimpleName(), "dismiss", e);
            }
        }
    }

    private void safeShow() {
        try {
            super.show();
        } catch (Throwable e) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                Log.e(getClass().getSimpleName(), "show", e);
            }
        }
    }

    private void stopLoadingAnimation() {
        stop = true;
    }

    @Override
    public void show() {
        // Calls from other threads are posted to the application handler, which runs show again
        // on the main thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            BaseApplication.getHandler().post(this::show);
            return;
        }
        safeShow();
        initStartLoadingAnimation();
    }

    @Override
    public void dismiss() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Same thread hop as show, so stopping the animation and the dismissal happen together
            // on the main thread.
            BaseApplication.getHandler().post(() -> safeDismiss());
            return;
        }
        safeDismiss();
    }
}
