/*
 * Scroll listener whose two overrides only delegate to the RecyclerView.OnScrollListener defaults,
 * so attaching it leaves scrolling unchanged.
 */
package com.jalsalia.vswxk.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView

class QDListFragmentV2InitRecycleView5 internal constructor() : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
