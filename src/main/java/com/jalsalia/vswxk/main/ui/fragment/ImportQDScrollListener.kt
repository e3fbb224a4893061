/*
 * Watches a linear list's scrolling for its fragment. When scrolling stops, it asks the fragment
 * to check exposure reporting. On every scroll step, it estimates how far down the list reaches
 * and shows or hides the go-top control.
 */
package com.jalsalia.vswxk.main.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.utils.ScreenUtils

/**
 * 列表滚动回调
 */
class ImportQDScrollListener(private val manager: LinearLayoutManager, private val fragment: ImportQDFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滚动停止
            fragment.checkSendExpose()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        // -1 means no item is visible, so the go-top control keeps its current state.
        if (lastVisibleItemPosition != -1) {
            val lastVisibleView = manager.findViewByPosition(lastVisibleItemPosition)
            if (lastVisibleView != null) {
                // The estimate assumes every item is as tall as the last visible one. For example,
                // height 500 at position 9 gives 5000 plus the list's y, and twice the screen
                // height or more shows the control.
                val totalHeight = lastVisibleView.height * (lastVisibleItemPosition + 1) + recyclerView.y
                if (totalHeight >= ScreenUtils.getScreenHeight() * 2) {
                    fragment.showGoTopView(true)
                } else {
                    fragment.showGoTopView(false)
                }
            }
        }
    }
}
