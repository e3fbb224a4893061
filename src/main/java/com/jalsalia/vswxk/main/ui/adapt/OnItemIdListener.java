/*
 * Callback that reports a selected item by its long id.
 */
package com.jalsalia.vswxk.main.ui.adapt;

public interface OnItemIdListener {
    void onItemSelected(long id);
}
