package com.synerel.sdk.session.common.views.wheelview;

/**
 * Tells which wheel item indexes are visible; ItemRecycler caches the views of the others.
 */
public interface ItemFilter {
    boolean isVisible(int index);
}
