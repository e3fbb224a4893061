/*
 * A click listener for the sign-up-failed popup whose only action is to dismiss its PopupWindow.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener

class GoodsDetailGoodInfoHolderShowSignUpFailedDialog1(
    val popupWindow: PopupWindow
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
    }
}
