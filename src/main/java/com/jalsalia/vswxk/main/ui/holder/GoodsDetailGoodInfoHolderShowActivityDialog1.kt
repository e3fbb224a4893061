/*
 * A click listener for a popup that does one thing: dismiss the PopupWindow it was constructed
 * with.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener

class GoodsDetailGoodInfoHolderShowActivityDialog1(
    val popupWindow: PopupWindow
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
    }
}
