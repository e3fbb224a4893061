/*
 * Dismisses the popup window it was built with whenever onMultiClick fires; the clicked view is
 * not used.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener

class SignUpFailedCloseListener internal constructor(private val popupWindow: PopupWindow) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
    }

}
