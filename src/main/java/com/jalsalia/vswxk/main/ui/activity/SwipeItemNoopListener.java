/*
 * Implements the swipe-item listener interface with an empty class body.
 */
package com.jalsalia.vswxk.main.ui.activity;

import com.jalsalia.vswxk.base.ui.widget.dragrecyclerview.SwipeRecyclerView;

public final class SwipeItemNoopListener implements SwipeRecyclerView.SwipeItemListener {
}
