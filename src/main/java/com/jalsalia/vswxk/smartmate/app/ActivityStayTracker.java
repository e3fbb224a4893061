/*
 * Measures how long an activity stays on screen and reports that time as a broadcast. registerStay
 * records a name, optional JSON data and a start time against the resolved activity. flushStay
 * later removes that record, adds the elapsed milliseconds to the data as browse_time and
 * broadcasts it. unregisterStay discards the record without any report. The three public methods
 * synchronize on the class, which guards the shared static map.
 */
package com.jalsalia.vswxk.smartmate.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.util.WeakHashMap;

import org.json.JSONObject;

import app.broadcast.BroadcastActions;

public abstract class ActivityStayTracker {

    /**
     * Raw map from Activity to ActivityStayRecord. Its keys are weak, so if an activity is garbage
     * collected, its record disappears without a report.
     */
    private static final WeakHashMap activityRecords = new WeakHashMap();

    private static final class ActivityStayRecord {
        String activityName;

        String data;

        long startTime;
    }

    public static synchronized void flushStay(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing the record before reporting means each registration is flushed at most once,
        // and a repeated flushStay finds nothing and returns.
        ActivityStayRecord record = (ActivityStayRecord) activityRecords.remove(activity);
        if (null == record || TextUtils.isEmpty(record.activityName)) {
            return;
        }
        // Wall-clock difference: a start of 1000 and a now of 4500 give 3500 ms. A zero or
        // negative result, such as after the clock moves back, sends nothing.
        long duration = (System.currentTimeMillis() - record.startTime);
        if (duration - 0 <= 0) {
            return;
        }
        JSONObject dataJson = new JSONObject();
        if (!TextUtils.isEmpty(record.data)) {
            // Data that does not parse is logged, and the empty object is kept, so the report
            // still carries browse_time.
            try {
                dataJson = new JSONObject(record.data);
            } catch (Exception e) {
                AppLog.errorWithCause(ActivityStayTracker.class,
                        "flush parse data failed, activityName=" + record.activityName, e);
            }
        }
        try {
            // Any browse_time key already in the data is overwritten.
            dataJson.put("browse_time", duration);
        } catch (Exception e) {
            AppLog.errorWithCause(ActivityStayTracker.class, "flush put browse_time failed", e);
        }
        AppLog.info(ActivityStayTracker.class, "sendActivityCp report activityName=" + record.activityName
                + ", data=" + dataJson);
        sendActivityCpBroadcast(activity, record.activityName, dataJson.toString());
    }


    public static synchronized void registerStay(Context context, String activityName, String data) {
        Activity activity = getStayActivity(context);
        if (activity == null || TextUtils.isEmpty(activityName)) {
            return;
        }

        ActivityStayRecord record = new ActivityStayRecord();
        record.activityName = activityName;
        record.data = data;
        record.startTime = System.currentTimeMillis();
        // Registering again for the same activity replaces the earlier record and restarts the
        // timer.
        activityRecords.put(activity, record);

        AppLog.info(ActivityStayTracker.class, "registerActivityStay activityName=" + activityName + ", data=" + data);

    }

    /**
     * Drops any record for the resolved activity without a broadcast, so a later flushStay sends
     * nothing.
     */
    public static synchronized void unregisterStay(Context context) {
        Activity activity = getStayActivity(context);
        if (activity == null) {
            return;
        }
        activityRecords.remove(activity);
        AppLog.info(ActivityStayTracker.class, "unregisterActivityStay");

    }

    /**
     * An Activity context is used directly. Any other context falls back to AppContext's current
     * activity, and if that is null, callers do nothing.
     */
    private static Activity getStayActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity;
        }
        return AppContext.getInstance().getCurrentActivity();
    }

    private static void sendActivityCpBroadcast(Activity activity, String activityName, String data) {
        if (activity == null || TextUtils.isEmpty(activityName)) {
            return;
        }

        try {
            Intent intent = new Intent(BroadcastActions.sendCpEventAction);
            intent.putExtra("activityName", activityName);
            intent.putExtra("data", data);
            // Sent through the application context with the sendCpEventAction action and the
            // activityName and data extras. Failures are only logged.
            activity.getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.errorWithCause(ActivityStayTracker.class, "sendActivityCpBroadcast failed, activityName="
                    + activityName, e);
        }

    }
}
