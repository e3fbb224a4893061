/*
 * No-argument callback that XRecyclerView invokes while handling each touch move.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

public interface MoveListener {
    void onMove();
}
