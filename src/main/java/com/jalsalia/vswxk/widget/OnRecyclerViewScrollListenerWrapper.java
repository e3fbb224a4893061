/*
 * Estimates how far a RecyclerView has scrolled vertically and reports that offset, negated, to a
 * ScrollCallback. For each adapter position that has been first visible, it caches the item height
 * and top. The offset is the sum of the cached heights above the first visible item, minus that
 * item's top. Items above that were never first visible add nothing. onScrolled refreshes the
 * cache and reports. onScrollStateChanged reports again from the cache without measuring.
 */
package com.jalsalia.vswxk.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRecyclerViewScrollListenerWrapper extends RecyclerView.OnScrollListener {

    private ScrollCallback callback;
    /**
     * Keyed by adapter position, 44 is only the initial capacity.
     */
    private final SparseArray<ItemSize> itemSizes = new SparseArray<>(44);
    private int firstVisiblePos = 0;
    private boolean checkOnScroll = true;

    /**
     * Example: cached heights 100 and 80 for positions 0 and 1, with position 2 first visible at
     * top -30, give 180 + 30 = 210.
     */
    private int getScrollY() {
        if (itemSizes.size() == 0)
            return 0;
        int scrollY = 0;
        for (int i = 0; i < firstVisiblePos; i++) {
            ItemSize itemSize = itemSizes.get(i);
            if (itemSize != null) {
                scrollY += itemSize.height;
            }
        }
        ItemSize itemSize = itemSizes.get(firstVisiblePos);
        if (itemSize == null) {
            itemSize = new ItemSize(0, 0);
        }
        scrollY -= itemSize.top;
        return scrollY;
    }

    public int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItem = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            //we just need to know the first visible item exactly,so simplify the operation
            firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
        }
        return Math.max(firstVisibleItem, 0);
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (callback != null) {
            // Uses the position and cache left by the last onScrolled, so it can report before any
            // scroll has been measured.
            callback.onScrollOffset(recyclerView, -getScrollY());
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!checkOnScroll || callback == null)
            return;
        if (recyclerView.getChildCount() == 0) {
            return;
        }
        firstVisiblePos = getFirstVisiblePosition(recyclerView);
        View firstChild = recyclerView.getChildAt(0);
        if (firstChild == null)
            return;
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        // At the exact top nothing is measured; scrollY stays 0 and the cache is dropped below.
        boolean flag = (firstVisiblePos == 0 && top == 0);
        int scrollY = 0;
        if (!flag) {
            ItemSize itemSize = itemSizes.get(firstVisiblePos);
            if (itemSize == null) {
                itemSize = new ItemSize(height, top);
            } else {
                itemSize.height = height;
                itemSize.top = top;
            }
            // An existing key is overwritten, so each position keeps only its latest measurement.
            itemSizes.append(firstVisiblePos, itemSize);
            scrollY = -getScrollY();
        }
        // A zero offset means the list is back at the top, so the heights are measured again from
        // the start.
        if (scrollY == 0 && itemSizes.size() > 0) {
            itemSizes.clear();
        }
        callback.onScrollOffset(recyclerView, scrollY);
    }

    public interface ScrollCallback {
        void onScrollOffset(RecyclerView recyclerView, int scrollY);
    }

    /**
     * Height and top of an item as measured while it was the first visible child; the top is
     * usually zero or negative.
     */
    private static class ItemSize {
        int height;
        int top;

        private ItemSize(int height, int top) {
            this.height = height;
            this.top = top;
        }
    }
}
