/*
 * A click handler in the sign-up-success popup. It dismisses the popup, opens product sharing
 * through the holder and logs the click.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker

class GoodsDetailGoodInfoHolderShowSignUpSuccessDialog2(
    val popupWindow: PopupWindow,
    val holder: GoodsDetailActivityHolderV2,
    val jsonObject: JsonObject
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.openProductShare()
        // This overwrites any earlier click value in the passed-in JsonObject before it is
        // serialised and logged.
        jsonObject.addProperty("click", "0")
        EventTracker.logActivityWithParam("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
