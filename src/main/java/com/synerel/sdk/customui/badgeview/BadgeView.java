package com.synerel.sdk.customui.badgeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Badge view that BadgeAnimator explodes; reset() puts the badge back to its resting state.
 */
public class BadgeView extends View {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the drag or explode state: the badge is drawn again where it rests. */
    public void reset() {
        invalidate();
    }
}
