/*
 * Gives the number of tabs and the VipTabView for each position; T is unused by its methods.
 */
package com.synerel.sdk.customui.tablayout;

import com.synerel.sdk.customui.tablayout.widget.VipTabView;

public interface TabAdapter<T> {
    int getCount();

    VipTabView getTabView(int position);
}
