/*
 * Receives each handled move's raw vertical delta along with its MotionEvent.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

import android.view.MotionEvent;

public interface OnMoveEventListener {
    void onMoveEvent(float deltaY, MotionEvent ev);
}
