/*
 * Closes the sign-up success popup and logs the click under the popup-click event, after tagging
 * the shared JSON payload with click value "2".
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventLogger

class SignUpSuccessDismissListener(
    private val popupWindow: PopupWindow,
    private val jsonObject: JsonObject
) : OnMultiClickListener() {

    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        // addProperty changes the caller's JsonObject itself, so later users of it see this click
        // value.
        jsonObject.addProperty("click", "2")
        EventLogger.logEvent("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
