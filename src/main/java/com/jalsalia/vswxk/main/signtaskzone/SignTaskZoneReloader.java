/*
 * Sends a "sign_task_zone_reload" broadcast from the application context so receivers can refresh
 * the sign-task zone. If no context is available it returns silently, and any exception while
 * sending is swallowed.
 */
package com.jalsalia.vswxk.main.signtaskzone;

import android.content.Context;
import android.content.Intent;

import com.jalsalia.vswxk.commons.utils.AppContext;

/**
 * 发送签到任务专区刷新广播
 */
public final class SignTaskZoneReloader {

    public static final SignTaskZoneReloader INSTANCE = new SignTaskZoneReloader();

    private SignTaskZoneReloader() {
    }

    public static final void sendReloadBroadcast() {
        try {
            Context context = AppContext.getInstance().getApplication();
            if (context == null) return;
            Intent intent = new Intent("sign_task_zone_reload");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // 广播发送失败时忽略
        }
    }
}
