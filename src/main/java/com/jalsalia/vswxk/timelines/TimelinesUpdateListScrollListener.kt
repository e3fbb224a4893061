/*
 * Passes a list's scroll events to a TimelinesUpdateListFragment. Each idle state calls the
 * fragment's timelinesViewReport and sendTimelinesCp, and each scroll shows or hides its go-to-top
 * button. Both callbacks are also passed on to getTimelinesUpdateFragment() when that returns
 * non-null.
 */
package com.jalsalia.vswxk.timelines

import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.ui.util.ViewAnimator

class TimelinesUpdateListScrollListener(val fragment: TimelinesUpdateListFragment, ) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //当空闲的时候
            fragment.timelinesViewReport(fragment.mRecyclerView)
            fragment.sendTimelinesCp(fragment.mRecyclerView)
        }
        fragment.getTimelinesUpdateFragment()?.onScrollStateChanged(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Reads the fragment's list, not the recyclerView argument; a first visible position of 6
        // shows the button.
        val firstPosition = fragment.mRecyclerView.firstVisiblePosition
        val showGotopButton = firstPosition > 5
        ViewAnimator.setVisibleAnimated(showGotopButton, fragment.goTopView)
        fragment.getTimelinesUpdateFragment()?.onScrolled(dx, dy)
    }

}
