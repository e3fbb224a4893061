/*
 * A second sign-up-failed popup listener that simply dismisses the PopupWindow passed to it.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener

class GoodsDetailGoodInfoHolderShowSignUpFailedDialog2(
    val popupWindow: PopupWindow
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
    }
}
