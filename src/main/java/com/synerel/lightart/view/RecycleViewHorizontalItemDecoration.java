/*
 * Adds horizontal spacing around each RecyclerView item, with optional removal of the outer
 * spacing before the first and after the last item.
 */
package com.synerel.lightart.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewHorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeFirst;
    private boolean includeLast;
    private int firstOffset = 0;
    private int lastOffset = 0;

    public RecycleViewHorizontalItemDecoration(int spacing) {
        this(spacing, true, true);
    }

    public RecycleViewHorizontalItemDecoration(int spacing, boolean includeFirst, boolean includeLast) {
        this.spacing = spacing;
        this.includeFirst = includeFirst;
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int bottomPosition = state.getItemCount() - 1;
        // Every item gets spacing on both sides, so neighbours end up twice the spacing apart:
        // spacing 8 gives 16 between items and 8 at each outer edge.
        outRect.right = outRect.left = spacing;

        // With the edge excluded it becomes 0, or firstOffset when that is positive; the last item
        // is handled the same way with lastOffset.
        if (position == 0 && !includeFirst) {
            outRect.left = 0;
            if (firstOffset > 0) {
                outRect.left = firstOffset;
            }
        }

        if (position == bottomPosition && !includeLast) {
            outRect.right = 0;
            if (lastOffset > 0) {
                outRect.right = lastOffset;
            }
        }
    }

}
