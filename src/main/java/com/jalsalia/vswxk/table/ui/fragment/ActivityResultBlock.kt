/*
 * Handles the activity result for the push-permission dialog. For the fragment's notification
 * request code, it reports the notification status. If notifications are now on, it updates the
 * user's switch and logs a click event carrying a status value.
 */
package com.jalsalia.vswxk.table.ui.fragment

import android.content.Intent
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DimenUtils.isNotificationEnabled

class ActivityResultBlock(private val fragment: IncomeHomeFragment) : (Int, Int, Intent?) -> Unit {
    override fun invoke(requestCode: Int, resultCode: Int, data: Intent?) {
        // 推送权限弹窗使用的请求码
        if (requestCode == IncomeHomeFragment.NOTIFICATION_REQUEST_CODE) {
            GotoSysSetting.checkNotificationStatusAndSendCp(BaseApplication.getAppContext())
            if (isNotificationEnabled()) {
                fragment.requestSetUserSwitch()
                val logEvent = JsonObject()
                // The status is "0" when summary data exists and canApplyCashNoticeSwitch is 1.
                // Otherwise it is "1", including when no summary data is loaded.
                logEvent.addProperty("status", if (fragment.mIncomeSummaryData != null && fragment.mIncomeSummaryData?.canApplyCashNoticeSwitch == 1) "0" else "1")
                EventTracker.logActivityWithParam("active_weixiangke_withdraw_remind_click", logEvent.toString())
            }
        }
    }
}
