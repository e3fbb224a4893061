/*
 * Callback contract receiving the start index and size of a changed range.
 */
package com.synerel.sdk.base.adapter;

public interface OnRangeChangedListener {
    /**
     * notify ItemRangeChanged
     */
    void onRangeChanged(int index, int size);
}
