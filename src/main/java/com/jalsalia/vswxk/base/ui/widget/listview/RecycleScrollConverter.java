/*
 * Turns RecyclerView scroll events into a callback that carries the first visible position, the
 * number of visible items and the total item count. State changes are forwarded unchanged. The
 * visible range is taken from linear layout managers, which include grids, or from staggered grids
 * by combining every span's first and last positions.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecycleScrollConverter extends RecyclerView.OnScrollListener {

    public static class ItemRange {
        public int start;
        public int end;
        public int count;
        public int total;
    }

    /**
     * Receives the derived scroll values on each scroll, plus scroll-state changes passed through
     * as they are.
     */
    public interface ScrollCallback {
        void onScroll(RecyclerView recyclerView,int firstVisiblePosition,int visibleCount,int itemCount);
            void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    ScrollCallback callback;

    public RecycleScrollConverter(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is delivered when no callback is set, and the same holds for onScrolled.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (callback != null) {
            callback.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (callback != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int first = 0, last = 0;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                first = llm.findFirstVisibleItemPosition();
                last = llm.findLastVisibleItemPosition();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sllm = (StaggeredGridLayoutManager) lm;
                // A staggered grid reports one first and one last position per span. The smallest
                // first and the largest last give the overall range; for example, firsts {4, 3}
                // and lasts {9, 10} give first 3 and count 10 - 3 + 1 = 8.
                int findFirstVisibleItemPositions[] = sllm.findFirstVisibleItemPositions(null);
                last = findMax(sllm.findLastVisibleItemPositions(null));
                first = findMin(findFirstVisibleItemPositions);
            }

            // With a layout manager of any other type, first and last stay 0, so the reported
            // count is 1.
            callback.onScroll(recyclerView,first,last-first+1,lm.getItemCount());
        }
    }

    /**
     * Starts from 0, so negative entries are never chosen; it returns 0 for null, empty or
     * all-negative input.
     */
    public static int findMax(int[] lastPositions) {
        int max = 0;
        if (lastPositions != null) {
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    /**
     * Returns 0 for null or empty input, otherwise the smallest value.
     */
    public static int findMin(int[] firstPositions) {
        int min = 0;
        if (firstPositions != null && firstPositions.length > 0) {
            min = firstPositions[0];
            for (int value : firstPositions) {
                if (value < min) {
                    min = value;
                }
            }
        }
        return min;
    }
}
