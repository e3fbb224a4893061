package com.jalsalia.vswxk.main.ui.view;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator for lists that insert cards: an inserted item shows at once in its place (no fade)
 * and only the items it pushes aside animate, by moving.
 */
public class InsertByMoveItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(1f);
        dispatchAddFinished(holder);
        return false;
    }
}
