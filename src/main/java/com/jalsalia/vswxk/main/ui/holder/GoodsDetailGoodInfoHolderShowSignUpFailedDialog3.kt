/*
 * A click handler in the sign-up-failed popup. It dismisses the PopupWindow and then asks the
 * holder to run doSignUp again for the same task.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class GoodsDetailGoodInfoHolderShowSignUpFailedDialog3 (
    val popupWindow: PopupWindow,
    val holder: GoodsDetailActivityHolderV2,
    val taskInfo: GoodsDetailActivityInfo.TaskInfo
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.doSignUp(taskInfo)
    }
}
