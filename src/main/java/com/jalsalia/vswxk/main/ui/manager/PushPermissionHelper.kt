/*
 * Opens the system notification settings and shows a dialog asking the user to turn on push
 * permission. openNotifySettings passes straight to openNotifySettingsForResult without a request
 * code. On Android 13 (API 33) and later with a BaseCommonActivity, that method runs the
 * activity's own permission check rather than opening settings. The dialog path stores the
 * caller's callback in the host's startActivityForResultAfterBlockMap under the request code, then
 * launches settings for a result. Both showing the dialog and tapping its button log an event
 * whose "path" is the source.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.activity.BaseActivity
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import app.res2.StringRes

/**
 * 通知权限设置页跳转及推送权限弹窗提示
 */
object PushPermissionHelper {

    /**
     * 通知权限设置页
     */
    @JvmStatic
    fun openNotifySettings(context: Context) {
        openNotifySettingsForResult(context)
    }

    /**
     * 通知权限设置页
     */
    @JvmStatic
    fun openNotifySettingsForResult(context: Context, requestCode: Int = -1) {
        // On API 33 and later with a BaseCommonActivity, requestCode is ignored and no settings
        // screen is opened here; if needCheckPermission reports false for POST_NOTIFICATIONS,
        // nothing happens at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context is BaseCommonActivity) {
            if (context.needCheckPermission("android.permission.POST_NOTIFICATIONS")) {
                context.startValidatePermission()
            }
        } else if (context is BaseCommonActivity && requestCode != -1) {
            // -1 is the default and means no result is wanted, so only a real request code on a
            // BaseCommonActivity launches settings for a result.
            context.startActivityForResult(GotoSysSetting.getGotoNotifySetting(context), requestCode)
        } else {
            // Reached for any other context, for example a BaseCommonActivity below API 33 called
            // with the default -1, or any non-BaseCommonActivity context.
            context.startActivity(GotoSysSetting.getGotoNotifySetting(context))
        }
    }

    /**
     * 推送权限弹窗，点击设置权限后跳转通知设置页
     * @param requestCode 请求码
     * @param from 来源 income、jxhb、hhpd，决定提示文案
     */
    @JvmStatic
    fun showPushPermissionDialog(requestCode: Int, from: CharSequence, fragment: BaseFragment? = null, activity: BaseActivity? = null, callback: ((Int, Int, Intent?) -> Unit)? = null) {
        // With neither host there is nothing to launch settings from, so no dialog is shown and no
        // event is logged.
        if (fragment == null && activity == null) {
            return
        }
        val eventParams = JsonObject().apply {
            addProperty("path", from.toString())
        }

        // Any source other than the three known ones, for example "abc", falls back to the income
        // tip.
        val content = when (from) {
            "income" -> StringRes.pushPermissionIncomeTip
            "jxhb" -> StringRes.pushPermissionJxhbTip
            "hhpd" -> StringRes.pushPermissionHhpdTip
            else -> StringRes.pushPermissionIncomeTip
        }

        // When both hosts are given, the fragment wins: the dialog uses the fragment's activity,
        // and the click handler below starts settings from the fragment.
        val dialog = GeneralCommonDialog(if (fragment != null) fragment.activity else activity,
                BaseApplication.getAppContext().getString(content), "取消", "设置权限", object : GeneralCommonDialog.GeneralDialogListener {
            override fun onSubmitClick(view: View) {}
            override fun onRightClick(view: View) {
                val intent = GotoSysSetting.getGotoNotifySetting(BaseApplication.getAppContext())
                fragment?.run {
                    // The callback is registered under requestCode before the launch, so the
                    // result for that code can be routed back to it.
                    startActivityForResultAfterBlockMap[requestCode] = callback
                    startActivityForResult(intent, requestCode)
                } ?: run {
                    activity?.startActivityForResultAfterBlockMap?.put(requestCode, callback)
                    activity?.startActivityForResult(intent, requestCode)
                }
                EventTracker.logActivityWithParam("active_weixiangke_push_permission_click", eventParams.toString())
            }

            override fun onLeftClick(view: View) {}
        })
        dialog.show()
        EventTracker.logActivityWithParam("active_weixiangke_push_permission_expose", eventParams.toString())
    }
}
