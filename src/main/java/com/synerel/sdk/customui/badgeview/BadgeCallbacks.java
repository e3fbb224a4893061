/*
 * Declares two callback shapes: one for a completion notice, and one for an item click that passes
 * a position, a BadgeCallbacks and a view.
 */
package com.synerel.sdk.customui.badgeview;

import android.view.View;

public interface BadgeCallbacks {
    interface Callback2 {
        void onComplete();
    }

    interface ItemListener {
        void onItemClick(int pos, BadgeCallbacks cb, View view);
    }
}
