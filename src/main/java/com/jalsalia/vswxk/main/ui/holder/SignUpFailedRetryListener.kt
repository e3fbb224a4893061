/*
 * On a click, dismisses the failure popup and then asks the holder to run sign-up again with the
 * same task info captured at construction, so the retry targets the same task.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class SignUpFailedRetryListener(
    private val popupWindow: PopupWindow,
    private val holder: GoodsDetailActivityHolderV2,
    private val taskInfo: GoodsDetailActivityInfo.TaskInfo
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.doSignUp(taskInfo)
    }

}
