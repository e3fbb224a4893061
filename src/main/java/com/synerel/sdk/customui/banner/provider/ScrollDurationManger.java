package com.synerel.sdk.customui.banner.provider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import android.os.Bundle;

/**
 * Layout manager put in place of a ViewPager2's own: page changes scroll smoothly in the given
 * duration; accessibility and child-rectangle requests still go to the pager's original manager.
 */
public class ScrollDurationManger extends LinearLayoutManager {

    private final int duration;
    private final LinearLayoutManager original;

    public ScrollDurationManger(ViewPager2 viewPager, int duration, LinearLayoutManager original) {
        super(viewPager.getContext(), original.getOrientation(), false);
        this.duration = duration;
        this.original = original;
    }

    @Override
    public boolean performAccessibilityAction(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                                              int action, Bundle args) {
        return original.performAccessibilityAction(recycler, state, action, args);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                                                  @NonNull AccessibilityNodeInfoCompat info) {
        original.onInitializeAccessibilityNodeInfo(recycler, state, info);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,
                                                 @NonNull android.graphics.Rect rect, boolean immediate, boolean focusedChildVisible) {
        return original.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForDeceleration(int dx) {
                // The whole deceleration phase takes the configured duration.
                return duration;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
