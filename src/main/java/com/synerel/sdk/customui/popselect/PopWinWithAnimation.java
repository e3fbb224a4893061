/*
 * Popup that shows a given layout at wrap-content size, focusable, with the styleIdC animation.
 * showAutoDismiss drops it below a view and dismisses it after five seconds. showUpView places it
 * directly under an anchor and, on newer API levels, sets its height explicitly.
 */
package com.synerel.sdk.customui.popselect;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import app.res.ids.StyleResIds;

import com.synerel.sdk.base.utils.AndroidUtils;

public class PopWinWithAnimation extends PopupWindow {
    private View view;
    private Context mContext;
    /**
     * Runs 5000 ms with 10 ms ticks. The ticks do nothing, and only onFinish acts, by dismissing
     * the popup.
     */
    CountDownTimer timer = new CountDownTimer(5000, 10) {
        @Override
        public void onFinish() {
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    };

    public PopWinWithAnimation(Context context, View.OnClickListener itemsOnClick, int layoutId) {
        super();
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(layoutId, null);
        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(StyleResIds.styleIdC);
    }

    public View getView() {
        return view;
    }

    public void showAutoDismiss(View parent, int xoff, int yoff) {
        this.showAsDropDown(parent, xoff, yoff);
        // Starts the five-second countdown after showing.
        timer.start();
    }

    public void showUpView(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] mLocations = new int[2];
            // The popup's top is placed at the anchor's bottom edge on screen. For example, y 200
            // and height 50 give 250.
            anchor.getLocationOnScreen(mLocations);
            int y = mLocations[1];
            int height = anchor.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int screenHeight = AndroidUtils.getScreenHeightForContext(mContext);
                // Space from the anchor's bottom to the screen bottom. For example, 1920 - 200 -
                // 50 = 1670. The larger of this and getMaxAvailableHeight becomes the height.
                int workHeight = screenHeight - y - height;
                int maxAvailableHeight = getMaxAvailableHeight(anchor);
                workHeight = (maxAvailableHeight > workHeight ? maxAvailableHeight : workHeight);
                this.setHeight(workHeight);
            }
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y + height);
        } else {
            // Below API N it relies on the standard drop-down placement.
            this.showAsDropDown(anchor);
        }
    }
}
