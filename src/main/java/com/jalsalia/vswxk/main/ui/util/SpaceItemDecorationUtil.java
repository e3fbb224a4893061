/*
 * Spaces out RecyclerView items by filling each child's offset rect, and it needs the parent to
 * use a LinearLayoutManager. Each item gets a leading gap and side gaps, and only the last item
 * also gets a trailing gap, so spaces between items are never doubled.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView设置item的间距
 */

public class SpaceItemDecorationUtil extends RecyclerView.ItemDecoration {
    // item 垂直边距
    private int verticalSpace;
    //item 水平边距
    private int horizontalSpace;

    /**
     * Both values become raw pixel offsets in outRect.
     */
    public SpaceItemDecorationUtil(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // Example: three vertical items with verticalSpace 10 each get top 10, and only the
            // third gets bottom 10, so every gap and both ends measure 10.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                //最后一个
                outRect.bottom = verticalSpace;
            }
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;

        } else {
            // Horizontal lists follow the same pattern, using left on every item and right only on
            // the last.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                //最后一个
                outRect.right = horizontalSpace;
            }
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;
            outRect.bottom = verticalSpace;

        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws nothing extra; the spacing comes only from the offsets.
        super.onDraw(c, parent, state);
    }
}
