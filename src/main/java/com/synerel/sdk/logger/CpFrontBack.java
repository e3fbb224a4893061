/*
 * Tracks whether the app has any started activity by counting start and stop callbacks in shared
 * static state, and logs a front event or a back event as it crosses between the two states. Every
 * onActivityStarted must be paired with an onActivityStopped for the count to return to zero. Each
 * event is logged only when the cross-process "KEY_PRIVACY_POLICY_TIPS" flag is false, and it
 * carries a freshly generated tag_id.
 */
package com.synerel.sdk.logger;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.jalsalia.vswxk.commons.utils.KvStore;

import config.AppConfig;
import device.DeviceInfo2;

public abstract class CpFrontBack {
    private static String tagId = "";

    /**
     * True from the first started activity until the count returns to zero; it stops a second
     * front event while already in front.
     */
    public static boolean inFront = false;
    public static int activityCount = 0;

    private enum FBstatus {
        fakeFront,
        fakeBack,
        realFront,
        realBack;
    }

    public static void onActivityStarted(Activity activity, Context context) {
        if (activity != null) {
            CpFrontBack.incrementActivityCount();
        }

    }


    public static void onActivityStopped(Activity activity, Context context) {
        if (activity != null) {
            CpFrontBack.decrementActivityCount();
        }
    }


    public static int getActivityCount() {
        return activityCount;
    }

    private static void reportBackEvent() {
        // The default of true means that when the key has never been stored, no event is logged.
        if (!KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true)) {
            CpFrontBack.generateTagId();
            JsonObject object = new JsonObject();
            object.addProperty("tag_id", tagId);
            EventTracker.logActivityWithParam(AppConfig.backEventName, object.toString());
        }
    }

    private static void reportFrontEvent() {
        if (!KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true)) {
            CpFrontBack.generateTagId();
            JsonObject object = new JsonObject();
            object.addProperty("tag_id", tagId);
            EventTracker.logActivityWithParam(AppConfig.frontEventName, object.toString());
        }
    }

    private static void generateTagId() {
        // The id joins the device mid, the app name and the wall-clock millis with underscores;
        // mid M, app A and time T give "M_A_T". It is regenerated on every event.
        tagId = new StringBuilder().append(DeviceInfo2.getMid()).append("_").append(AppConfig.appName).append("_").append(System.currentTimeMillis()).toString();
    }

    private static void incrementActivityCount() {
        int n = ++activityCount;
        // Only the step from background to front reports; with two activities the second start
        // leaves inFront true and logs nothing.
        if (!inFront && n > 0) {
            inFront = true;
            CpFrontBack.reportFrontEvent();
        }
    }

    private static void decrementActivityCount() {
        int n = --activityCount;
        // The back event needs the count to be exactly zero, so a stop that drives the count below
        // zero reports nothing.
        if (inFront && n == 0) {
            inFront = false;
            CpFrontBack.reportBackEvent();
        }
    }
}
