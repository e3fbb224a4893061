/*
 * Announces a finished team creation by broadcasting the action wxq_create_team from the
 * application context, with setPackage limiting delivery to this app's package; a null context
 * returns without sending.
 */
package com.ralvevo.jalsalia.commons.cordova.event

import android.content.Context
import android.content.Intent

/**
 * 团队创建完成的通知事件，以应用内广播发出。
 */
class WxqCreateTeamEvent {
    companion object {
        const val BROADCAST_ACTION = "wxq_create_team"

        /**
         * 用 application context 向本应用发送广播，发送异常被忽略。
         */
        @JvmStatic
        fun notifyTeamCreated(context: Context?) {
            val app = context?.applicationContext ?: return
            try {
                app.sendBroadcast(Intent(BROADCAST_ACTION).setPackage(app.packageName))
            } catch (ignored: Exception) {
                // 发送失败时忽略
            }
        }
    }
}
