/*
 * Keeps removed wheel item views for reuse in two first-in, first-out pools. One pool holds views
 * for items inside the data range, or for any item when the wheel is cyclic. The other holds views
 * for positions past either end of a non-cyclic wheel. recycleItems moves hidden children from the
 * layout into these pools, and getCachedView and getOutOfRangeView hand them back one at a time,
 * or null when the pool is empty.
 */
package com.synerel.sdk.session.common.views.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 维护滚轮的各个项的视图
 */
public class ItemRecycler {
    private List cachedViews;
    private List outOfRangeViews;
    private WheelView wheel;

    public ItemRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /*用于保存新的view */
    private List appendView(View view ,List list){
        if (list == null){
            list = new LinkedList();
        }
        list.add(view);
        return list;
    }

    /*取出一个view,并从列表中删除*/
    private View pollView(List list) {
        View view = null;
        if (list != null && list.size() > 0) {
            view = (View)list.get(0);
            list.remove(0);
        }
        return view;
    }

    private void cacheView(View view, int itemIndex) {
        int count = wheel.getViewAdapter().getItemsCount();
        // A cyclic wheel never fills the out-of-range pool, because every index wraps onto real
        // data.
        if ((itemIndex < 0 || itemIndex >= count) && !wheel.isCyclic()) {
            outOfRangeViews = appendView(view ,outOfRangeViews);
        } else {
            int index = itemIndex;
            while (index < 0) {
                index += count;
            }
            index %= count;//将滚轮的索引值转换到实际的索引值
            cachedViews = appendView(view ,cachedViews);
        }
    }

    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (outOfRangeViews != null) {
            outOfRangeViews.clear();
        }
    }

    /**
     * 得到最小或最大的数据的视图
     */
    public View getOutOfRangeView() {
        return pollView(outOfRangeViews);
    }

    /**
     * 得到缓存的视图
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }


    /**
     * Walks the children alongside their item index, starting at firstItem; after a removal i
     * stays put because later children shift down. Only removals at position 0 advance firstItem.
     * Example: firstItem 5 with children for items 5, 6 and 7, where 5 and 7 are hidden, returns
     * 6.
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemFilter checker) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!checker.isVisible(index)) {
                cacheView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                if (i == 0) {
                    ++firstItem;//第一个子项被移除，首项后移
                }
            } else {
                ++i;
            }
            ++index;
        }
        return firstItem;
    }
}
