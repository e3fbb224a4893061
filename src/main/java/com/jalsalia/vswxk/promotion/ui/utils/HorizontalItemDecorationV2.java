/*
 * Adds horizontal gaps around the items of a RecyclerView. The inner spacing is split between
 * neighbours, and the first and last items can take a separate outer margin or none.
 */
package com.jalsalia.vswxk.promotion.ui.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecorationV2 extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeLeftEdge;
    private boolean includeRightEdge;
    /**
     * Zero means there is no separate edge value, so the outer edges fall back to spacing.
     */
    private int edgeSpacing = 0;

    public HorizontalItemDecorationV2(int spacing, boolean includeLeftEdge, boolean includeRightEdge) {
        this.spacing = spacing;
        this.includeLeftEdge = includeLeftEdge;
        this.includeRightEdge = includeRightEdge;
    }

    public HorizontalItemDecorationV2(int spacing, int edgeSpacing, boolean includeLeftEdge, boolean includeRightEdge) {
        this.spacing = spacing;
        this.includeLeftEdge = includeLeftEdge;
        this.includeRightEdge = includeRightEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Index of the last item, not a count.
        int itemCount = state.getItemCount() - 1;
        int itemPosition = parent.getChildAdapterPosition(view);

        // Each neighbour contributes half, so two adjacent items end up spacing apart. With
        // spacing 15, integer division gives 7 per side, a 14 pixel gap.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        // Example with spacing 20 and edgeSpacing 0: a first item with includeLeftEdge gets left
        // 20, or 0 without it, and keeps right 10.
        if (itemPosition == 0) {
            if (includeLeftEdge) {
                if(edgeSpacing > 0){
                    outRect.left = edgeSpacing;
                }else{
                    outRect.left = spacing;
                }
            }else{
                outRect.left = 0;
            }
        }

        // In a single-item list, position 0 equals this index, so both edge rules apply to that
        // item.
        if (itemPosition == itemCount) {
            if (includeRightEdge) {
                if(edgeSpacing > 0){
                    outRect.right = edgeSpacing;
                }else{
                    outRect.right = spacing;
                }
            }else{
                outRect.right = 0;
            }
        }
    }
}
