/*
 * Dismisses the success popup, asks the holder to refresh the goods detail, then records the click
 * with value "0" in the popup-click event log.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.view.View
import android.widget.PopupWindow
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventLogger

class SignUpSuccessRefreshListener(
    private val popupWindow: PopupWindow,
    private val holder: GoodsDetailActivityHolderV2,
    private val jsonObject: JsonObject
) : OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        popupWindow.dismiss()
        holder.refreshGoodsDetail()
        // addProperty replaces any earlier click value on this shared JsonObject, so the logged
        // payload carries "0".
        jsonObject.addProperty("click", "0")
        EventLogger.logEvent("active_weixiangke_detail_activity_popup_click", jsonObject.toString())
    }
}
