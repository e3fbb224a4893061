/*
 * Shows a centered popup asking the user to turn on notifications and dims the host window while
 * it is open. showTips inflates the layout, builds the popup through createPopupWindow, wires the
 * confirm and cancel buttons to the companion handlers, and shows the popup only for a live
 * Activity. createPopupWindow lowers the window alpha and adds the dim flag when the popup is
 * created, and its dismiss listener restores both, so any dismissal undoes the dimming. When the
 * call comes from goods detail, the product id and ad code are logged on show and on confirm.
 */
package com.jalsalia.vswxk.main.ui.util

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import res.LayoutIds
import res.ViewIds
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper

class NotifyOpenDialogTips(mContext: Context) {
    private val context = mContext


    fun showTips(itemView: View?, goodsId: String?, adCode: String?, isFromGoodsDetail: Boolean) {
        // The same JSON payload feeds both the show event and the confirm-click event.
        val jsonObject = JsonObject().apply {
            addProperty("productid", goodsId)
            addProperty("ad_code", adCode)
        }
        val contentView = LayoutInflater.from(context).inflate(LayoutIds.dialogNotifyOpenTips, null)
        val popupWindow = createPopupWindow(contentView)
        popupWindow.apply {
            // Leaves 96dp in total for the side margins; for example, a 1080px screen at 3x
            // density gives 1080 - 288 = 792px.
            width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(96f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            animationStyle = android.R.style.Animation_Dialog
        }

        contentView.findViewById<TextView>(ViewIds.tvOpenNotify).setOnClickListener {
            onConfirmClick(this, popupWindow, isFromGoodsDetail, jsonObject, it)
        }
        contentView.findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            onCancelClick(popupWindow, it)
        }

        // Skips showing for a finishing Activity or a non-Activity context; itemView only supplies
        // the window token for the centered placement.
        if (context is Activity && !context.isFinishing) {
            popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0)
        }

        if (isFromGoodsDetail) {
            EventTracker.logActivityWithParam("active_weixiangke_detail_notice_popup", jsonObject.toString())
        }
    }

    private fun createPopupWindow(contentView: View): PopupWindow {
        return PopupWindow().apply {
            this.contentView = contentView
            // Requires an Activity context, and the alpha change applies to the whole Activity
            // window, not to the popup.
            val window = (context as Activity).window
            setOnDismissListener { restoreWindowAlpha(window) }
            window?.let {
                val params = it.attributes
                params.alpha = 0.6f
                it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.attributes = params
            }
            // Focusable plus outside-touchable lets a tap outside or the back key dismiss the
            // popup, which triggers the alpha restore.
            isOutsideTouchable = true
            isFocusable = true
        }
    }

    companion object {
        private fun onConfirmClick(
            tips: NotifyOpenDialogTips,
            popupWindow: PopupWindow,
            fromGoodsDetail: Boolean,
            jsonObject: JsonObject,
            it: View
        ) {
            // Opens notification settings through PushPermissionHelper before dismissing, and the
            // dismissal fires the restore listener.
            PushPermissionHelper.openNotifySettingsForResult(tips.context)
            popupWindow.dismiss()
            if (fromGoodsDetail) {
                EventTracker.logActivityWithParam("active_weixiangke_detail_notice_popup_click", jsonObject.toString())
            }
        }

        private fun onCancelClick(popupWindow: PopupWindow, it: View) {
            popupWindow.dismiss()
        }

        /**
         * Undoes the dimming from createPopupWindow; assigning attributes back is what applies the
         * changed alpha.
         */
        private fun restoreWindowAlpha(window: Window?) {
            window?.let {
                val params = it.attributes
                params.alpha = 1f
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.attributes = params
            }
        }
    }

}
