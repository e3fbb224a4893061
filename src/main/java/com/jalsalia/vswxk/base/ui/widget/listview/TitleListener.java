/*
 * Direction callbacks that XRecyclerView fires from drag deltas and when scrolling goes idle.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

public interface TitleListener {
    void onScrollUp();

    void onScrollDown();
}
