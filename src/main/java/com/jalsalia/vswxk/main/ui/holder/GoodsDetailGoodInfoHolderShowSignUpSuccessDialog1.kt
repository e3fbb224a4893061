/*
 * A click handler in the sign-up-success popup. It dismisses the popup and logs a popup-click
 * event with click set to "2".
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker

class GoodsDetailGoodInfoHolderShowSignUpSuccessDialog1(
    val popupWindow: PopupWindow,
    val jsonObject: JsonObject
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        // This writes into the caller's JsonObject itself, so the key stays set on that instance
        // after logging.
        jsonObject.addProperty("click", "2")
        EventTracker.logActivityWithParam("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
