/*
 * Reports to the page whether the app may post system notifications, as an event, and also logs
 * that state to event tracking. Each use of check() reads the system setting again instead of
 * storing it.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.useraction;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.ralvevo.jalsalia.commons.cordova.AbsEventCordovaAction;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.logger.EventTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppSysPushStatus extends AbsEventCordovaAction<Void> {
    @Override
    protected void onExecAction(Context context, JSONArray jsonArray) {
        // The null payload is the Void argument; the event body itself comes from
        // createEventResult.
        sendEvent("event_type_push_status_result", null);

        JsonObject jsonObject = new JsonObject();
        // Tracking gets the string "1" or "0", while the event payload below uses the numbers 1 or
        // 0.
        jsonObject.addProperty("status", check() ? "1" : "0");
        EventTracker.logActivityWithParam("active_weixiangke_push_message_switch", jsonObject.toString());
    }

    private boolean check() {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(BaseApplication.getAppContext());
        return managerCompat.areNotificationsEnabled();
    }

    @Override
    protected JSONObject createEventResult(Void aVoid) throws JSONException {
        JSONObject eventMesg = new JSONObject();
        eventMesg.put("eventType", "event_type_push_status_result");
        JSONObject data = new JSONObject();
        data.put("code", check() ? 1 : 0);
        eventMesg.put("data", data);
        return eventMesg;
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {

    }
}
