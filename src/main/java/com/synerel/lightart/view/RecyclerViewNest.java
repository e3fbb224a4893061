package com.synerel.lightart.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A list nested in a banner page. It reports whether its pager is on the first or last page, so
 * the pager can hand a swipe past the list's end on to its own parent.
 */
public class RecyclerViewNest extends RecyclerView {

    public RecyclerViewNest(Context context) {
        super(context);
    }

    /** The enclosing pager's current item and adapter count, or null outside a pager. */
    private int[] pageInBanner() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof ViewPager) {
                ViewPager pager = (ViewPager) parent;
                return new int[]{pager.getCurrentItem(),
                        pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()};
            }
            parent = parent.getParent();
        }
        return null;
    }

    public boolean isCustomBannerFirstChild() {
        int[] page = pageInBanner();
        return page != null && page[0] == 0;
    }

    public boolean isCustomBannerLastChild() {
        int[] page = pageInBanner();
        return page != null && page[0] >= 0 && page[0] == page[1] - 1;
    }
}
