/*
 * Estimates the vertical scroll offset of an AbsListView from onScroll in the same way: it caches
 * the height and top of each position seen as first visible and sums the heights above the current
 * first item. When the list is exactly at the top and the first child is an XListViewHeader, the
 * header's height is reported instead. The cache is dropped at the top, when the offset is zero,
 * and when checking is turned off. Each result is logged and passed to the XScrollCallback with
 * the first visible position and the visible item count.
 */
package com.jalsalia.vswxk.widget;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.jalsalia.vswxk.base.ui.widget.listview.XListViewHeader;

public class OnScrollListenerWrapper implements AbsListView.OnScrollListener {

    private XScrollCallback onScrollCallback;
    private SparseArray<ItemSize> array = new SparseArray<>(44);
    private int current1stPos = 0;
    private boolean checkOnScroll = true;

    private static class ItemSize {
        int height;
        int top;

        private ItemSize(int height, int top) {
            this.height = height;
            this.top = top;
        }
    }

    /**
     * Example: heights 120 and 60 for positions 0 and 1, with position 2 at top -20, give 200,
     * which onScroll reports as -200.
     */
    private int getScrollY() {
        if (array.size() == 0)
            return 0;
        int scrollY = 0;
        for (int i = 0; i < current1stPos; i++) {
            ItemSize itemSize = array.get(i);
            if (itemSize != null) {
                scrollY += itemSize.height;
            }
        }
        ItemSize itemSize = array.get(current1stPos);
        if (itemSize == null) {
            itemSize = new ItemSize(0, 0);
        }
        scrollY -= itemSize.top;
        return scrollY;
    }

    public XScrollCallback getOnScrollCallback() {
        return onScrollCallback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiblePos, int visibleItemCount, int totalItemCount) {
        if (!checkOnScroll || onScrollCallback == null) {
            return;
        }
        if (view.getChildCount() == 0) {
            return;
        }
        current1stPos = firstVisiblePos;
        View firstChild = view.getChildAt(0);
        if (firstChild == null)
            return;
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        boolean flag = (firstVisiblePos == 0 && top == 0);
        int scrollY = 0;
        // At the top with the header showing, the reported value is positive and equals the
        // header's height; the cache is not touched.
        if (flag && (firstChild instanceof XListViewHeader)) {
            scrollY = height;
        } else if (!flag) {
            ItemSize itemSize = array.get(firstVisiblePos);
            if (itemSize == null) {
                itemSize = new ItemSize(height, top);
            } else {
                itemSize.height = height;
                itemSize.top = top;
            }
            array.append(firstVisiblePos, itemSize);
            scrollY = -getScrollY();
        }
        // The cache is cleared both at the exact top and whenever the offset works out to zero.
        boolean clear = (scrollY == 0 || flag) && array.size() > 0;
        if (clear) {
            array.clear();
        }
        Log.i("list_view", "onScroll:y=" + scrollY + ",height=" + height + ",top=" + top + ",1stPos=" + firstVisiblePos);
        onScrollCallback.onXScroll(view, firstVisiblePos, visibleItemCount, scrollY);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setCheckOnScroll(boolean checkOnScroll) {
        this.checkOnScroll = checkOnScroll;
        // Turning checking off drops the cache, so heights from before are not summed after it is
        // turned back on.
        if (!checkOnScroll && array.size() > 0) {
            array.clear();
        }
    }

    /**
     * Returns this so the call can be chained when the listener is built.
     */
    public OnScrollListenerWrapper setOnScrollCallback(XScrollCallback onScrollCallback) {
        this.onScrollCallback = onScrollCallback;
        return this;
    }

    public interface XScrollCallback {
        void onXScroll(AbsListView absListView, int firstVisiblePos, int visibleItemCount, int scrollY);
    }
}
