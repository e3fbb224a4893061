/*
 * Shows, updates or hides a share text button in the host page's title-bar right panel, based on
 * arguments sent from the web page. execAction continues only when the context implements
 * IGetTitleBar and exposes a right panel. It then hands off to setInvitationHeadButton, which
 * reads the title, url and share fields and reuses a single view found by the id right_nav_button.
 * A click logs a tracking event and asks UrlRouterManager to open the share panel route, passing
 * the captured values in an Intent.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.uiaction

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.cordova.R
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import org.json.JSONArray

class SetInvitationHeadButtonAction : BaseCordovaAction() {
    override fun execAction(
        cordovaPlugin: CordovaPlugin?,
        context: Context,
        args: JSONArray
    ): CordovaResult {
        val cordovaResult = CordovaResult()
        try {
            // Hosts that are not IGetTitleBar, or that have no right panel, get the result back
            // untouched.
            if (context !is IGetTitleBar) {
                return cordovaResult
            }
            val rightPanel = context.rightPanel ?: return cordovaResult
            val re = setInvitationHeadButton(cordovaPlugin, context, args, rightPanel)
            // Success tells whether the button ended up visible: it is true only when title and
            // url were both non-empty and setup finished.
            cordovaResult.isSuccess = re
        } catch (e: Exception) {
            // 异常时返回默认结果
        }
        return cordovaResult
    }

    /**
     * 设置头部按钮
     *
     * 参数 title、url、adCode、shareType、activityName、activityId；
     * title 或 url 为空时不显示按钮
     */
    private fun setInvitationHeadButton(
        cordovaPlugin: CordovaPlugin?,
        mContext: Context,
        args: JSONArray,
        rightPanel: ViewGroup
    ): Boolean {
        try {
            val params = JsonUtil.toList(args)

            var title: String? = null
            var landUrl: String? = null
            var adCode: String? = null
            var shareType: String? = null
            var activityName: String? = null
            var activityId: String? = null

            // Entries are applied in order, so a repeated key keeps its last value; unknown keys
            // are ignored and missing ones stay null.
            params.forEach {
                when (it.key) {
                    "title" -> title = it.value
                    "url" -> landUrl = it.value
                    "adCode" -> adCode = it.value
                    "shareType" -> shareType = it.value
                    "activityName" -> activityName = it.value
                    "activityId" -> activityId = it.value
                }
            }

            AppLog.debug(
                SetInvitationHeadButtonAction::class.java,
                "initView title:${title} url:${landUrl} adCode:${adCode} shareType:${shareType}"
            )

            val existedRightBtn: TextView? = rightPanel.findViewById(R.id.right_nav_button)
            //标题或链接为空时 隐藏已有按钮
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(landUrl)) {
                // Clearing the listener as well as hiding the button stops it from sharing values
                // from an earlier call; when no button exists yet, nothing is created.
                existedRightBtn?.visibility = View.GONE
                existedRightBtn?.setOnClickListener(null)
                return false
            }

            // The id assigned below lets a later call find and restyle this same view; a new view
            // is inserted at index 0, ahead of the panel's other children.
            val rightBtn = existedRightBtn ?: TextView(mContext)
            if (existedRightBtn == null) {
                rightPanel.addView(rightBtn, 0)
            }
            rightBtn.setTextColor(Color.parseColor("#FF3333"))
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.icon_line_edit_share
                ), null, null, null
            )
            // These padding values are raw pixels, while the text size below is 12 dip.
            rightBtn.compoundDrawablePadding = 5
            rightBtn.id = R.id.right_nav_button
            rightBtn.setPadding(0, 0, 10, 0)
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            rightBtn.visibility = View.VISIBLE
            rightBtn.text = title

            //右上角分享
            rightBtn.setOnClickListener {
                // The listener captures this call's values, and each later call replaces or clears
                // it, so a click shares the latest arguments.
                onShareButtonClick(
                    adCode,
                    landUrl,
                    shareType,
                    activityName,
                    activityId,
                    mContext,
                    it
                )
            }
            return true
        } catch (e: Throwable) {
            // 出错时不显示按钮
        }
        // Any error during parsing or view setup ends up here and reports false, possibly after
        // the view was already partly changed.
        return false
    }

    private fun onShareButtonClick(
        adCode: String?,
        landUrl: String?,
        shareType: String?,
        activityName: String?,
        activityId: String?,
        mContext: Context,
        v: View
    ) {
        var json: JsonObject = JsonObject()
        // The tracking payload uses the key adcode, while the Intent extra below uses adCode.
        json.addProperty("adcode", adCode)
        EventTracker.logActivityWithParam("active_weixiangke_channel_leader_detail_activity_share", json.toString())

        val context =  v.getContext()

        val intent = Intent()
        intent.putExtra("adCode", adCode)
        intent.putExtra("landUrl", landUrl)
        intent.putExtra("shareType", shareType)
        intent.putExtra("activityName", activityName)
        intent.putExtra("activityId", activityId)
        // Because an Intent is passed, the router uses it as is; the call does nothing when no
        // handler is registered under that route, and its return value is ignored.
        UrlRouterManager.getInstance().callAction(mContext, "viprouter://host/action/show_share_panelV2", intent)
    }

}
