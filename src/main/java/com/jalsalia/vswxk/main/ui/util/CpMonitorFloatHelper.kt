/*
 * Starts or stops the monitor float service by sending it an action intent. startFloatIfPermitted
 * checks the cached enable flag first and overlay permission second, and sends the start action
 * only when both pass. startFloatService sends either action without any check.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.broadcast.BroadcastActions
import cache.CacheUtils
import com.jalsalia.vswxk.main.ui.service.CpMonitorFloatService

/**
 * 监测浮窗 Service 启动助手。
 */
object CpMonitorFloatHelper {

    /**
     * 判断是否有浮窗权限。Android 6.0 以下无需该权限（默认授予）。
     */
    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /**
     * 开关关闭或没有浮窗权限时直接返回，否则启动浮窗 Service。
     */
    @JvmStatic
    fun startFloatIfPermitted(context: Context) {
        if (!CacheUtils.isCpMonitorEnabled()) return
        if (!hasOverlayPermission(context)) return
        startFloatService(context, start = true)
    }

    /**
     * 通过 startService 投递 action：`start=true` 时投递启动 action，否则投递停止 action。
     */
    @JvmStatic
    fun startFloatService(
        context: Context,
        start: Boolean,
    ) {
        val intent = Intent(context, CpMonitorFloatService::class.java)
        // The service tells start from stop only by this action, because both requests go through
        // startService and reach the service as start commands.
        intent.action = if (start) BroadcastActions.cpMonitorFloatStartAction else BroadcastActions.cpMonitorFloatStopAction
        context.startService(intent)
    }
}
