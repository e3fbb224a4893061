package com.synerel.sdk.session.common.views.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.synerel.sdk.session.common.views.wheelview.adapter.WheelViewAdapter;

/**
 * Wheel of items from a WheelViewAdapter; a cyclic wheel repeats its items past both ends.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }
}
