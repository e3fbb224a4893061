/*
 * Callback that reports an item, by id and parent position, as changed or moved.
 */
package com.jalsalia.vswxk.main.ui.adapt;

public interface OnItemIdPositionListener {
    void onItemChanged(long id, int parentPosition);
    void onItemMoved(long id, int parentPosition);
}
