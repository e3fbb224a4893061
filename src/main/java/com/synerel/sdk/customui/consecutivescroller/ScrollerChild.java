package com.synerel.sdk.customui.consecutivescroller;

import android.view.View;

import java.util.List;

/**
 * A child of ConsecutiveScrollerLayout that holds its own scrolling views and says which one
 * scrolls now.
 */
public interface ScrollerChild {

    /** The view that scrolls at this moment. */
    View getCurrentScrollerView();

    /** All views of this child that scroll. */
    List<View> getScrolledViews();
}
