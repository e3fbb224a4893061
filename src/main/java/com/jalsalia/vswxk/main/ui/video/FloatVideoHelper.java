package com.jalsalia.vswxk.main.ui.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.util.ActivityRootUtils;

/**
 * Shows a goods video in a small floating window over the activity's content.
 */
public final class FloatVideoHelper {

    private FloatVideoHelper() {
    }

    /**
     * Adds the floating video view (75×135dp at the top end, 94dp down and 10dp in) to the
     * activity's content. Returns null when the activity has no content to add it to.
     */
    public static FloatVideoView add(Activity activity) {
        ViewGroup rootView = ActivityRootUtils.getRootGroup(activity);
        if (rootView == null) {
            return null;
        }
        FloatVideoView floatView = (FloatVideoView) LayoutInflater.from(activity).inflate(R.layout.item_goods_detail_float_ad_video, rootView, false);
        floatView.setupVideo();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(75), ScreenUtils.dpToPx(135));
        lp.gravity = GravityCompat.END | Gravity.TOP;
        lp.topMargin = ScreenUtils.dpToPx(94);
        lp.rightMargin = ScreenUtils.dpToPx(10);
        rootView.addView(floatView, lp);
        return floatView;
    }

    /**
     * Adds the floating video as {@link #add} does and starts playing it. Returns null when the
     * activity has no content to add it to.
     */
    public static FloatVideoView show(Activity activity, ProductMediaDataModel.VideoInfo videoInfo, View.OnClickListener clickListener) {
        FloatVideoView floatView = add(activity);
        if (floatView == null) {
            return null;
        }
        floatView.setOnClickListener(clickListener);
        floatView.getVideoView().startPlay(videoInfo, true);
        return floatView;
    }
}
