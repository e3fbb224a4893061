package com.jalsalia.vswxk.events;

/**
 * Posted while a finger moves over an ObservableHorizontalScrollView: whether the move is mostly
 * horizontal, so parents can hold back their own scrolling.
 */
public class ObservableHorizontalScrollEvent {

    public final boolean isScrollHorizontal;

    public ObservableHorizontalScrollEvent(boolean isScrollHorizontal) {
        this.isScrollHorizontal = isScrollHorizontal;
    }
}
