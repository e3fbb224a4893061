/*
 * Empty marker interface for a refreshable view, typed by its View subclass.
 */
package com.jalsalia.vswxk.base.ui.widget.pulltorefresh;

import android.view.View;

public interface RefreshableView<T extends View> {
}
