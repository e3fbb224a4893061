/*
 * Callback pair that lets a list tell its host to show or hide a title.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

public interface ShowOrHideTitleListener {

    void showTitle();

    void hideTitle();
}
