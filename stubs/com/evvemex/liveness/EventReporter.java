// Stand-in for the face-liveness SDK's event log reporter (not served): it records nothing
package com.evvemex.liveness;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {
    public static String sessionKey = "";
    public static JSONArray logs = new JSONArray();
    public static JSONArray pendingLogs = new JSONArray();
    public static String pendingKey = "";

    public static void report(JSONObject event) {
    }

    public static void reportPending(JSONObject event) {
    }

    public static String getLogs() {
        return "[]";
    }

    public static String buildEvent(int type, int code, String a, String b, int c, float d, String e, int f, String g) {
        return "";
    }
}
