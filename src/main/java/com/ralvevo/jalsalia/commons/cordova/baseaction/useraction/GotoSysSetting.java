package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;
import com.synerel.sdk.logger.EventTracker;

import org.json.JSONArray;

/**
 * Opens the system page of this app's notification settings (Cordova action "gotoSystemSetting").
 */
public class GotoSysSetting extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        CordovaResult result = new CordovaResult();
        try {
            Intent intent = getGotoNotifySetting(context);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            result.isSuccess = true;
        } catch (Exception e) {
            result.isSuccess = false;
            result.msg = e.getMessage();
        }
        return result;
    }

    /** The intent of the app's notification settings (the app details page before Android 8). */
    public static Intent getGotoNotifySetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }

    /** Reports whether notifications are on ("status" 1 or 0) to the event tracker. */
    public static void checkNotificationStatusAndSendCp(Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("status", NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0);
        EventTracker.logActivityWithParam("active_weixiangke_push_message_switch", params.toString());
    }
}
