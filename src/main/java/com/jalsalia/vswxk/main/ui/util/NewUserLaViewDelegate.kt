package com.jalsalia.vswxk.main.ui.util

import android.view.View

/**
 * Gives the new-user guide dialog the view it points at (null when there is none to show).
 */
interface NewUserLaViewDelegate {
    fun getAnchorView(): View?
}
