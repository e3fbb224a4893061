/*
 * Closes the held popup window on each onMultiClick call and ignores the view that was clicked.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener

class SignUpFailedDismissListener(private val popupWindow: PopupWindow) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
    }
}
