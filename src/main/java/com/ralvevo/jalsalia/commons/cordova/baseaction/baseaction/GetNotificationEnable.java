/*
 * Reports to JS whether the app may post notifications, read through NotificationManagerCompat, as
 * the result code 1 or 0 rather than as JSON data.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaAction;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaPlugin;

import org.json.JSONArray;

public class GetNotificationEnable extends BaseCordovaAction {

    @Override
    public CordovaResult execAction(CordovaPlugin cordovaPlugin, Context context, JSONArray jsonArray) {
        CordovaResult result = new CordovaResult();
        boolean isNotificationsEnabled = false;
        try {
            isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e){

        }
        // Success is set regardless; a failing check is swallowed and reported as code 0, the same
        // as notifications being off.
        result.setSuccess(true);
        result.setCode(isNotificationsEnabled? 1 : 0);
        return result;
    }
}
