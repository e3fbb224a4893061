/*
 * Forwards scroll-state changes to the fragment. For staggered grids, it recomputes span
 * assignments on every scroll step while the first item is visible.
 */
package com.jalsalia.vswxk.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class MixStreamScrollListener(private val fragment: MixStreamFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.onScrollStateChanged(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            // Recomputing spans at the top lets the grid close gaps left by moved or resized
            // items. Other layout managers are skipped.
            if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                layoutManager.invalidateSpanAssignments()
            }
        }
    }
}
