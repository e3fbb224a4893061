// Stand-in for the face-liveness SDK's event tracker (not served): it records nothing
package com.evvemex.liveness;

import org.json.JSONObject;

import java.util.Map;

public class EventTracker {
    public static String sdkName;
    public static boolean indexWrapped;
    public static int index;

    public static final class Holder {
        public static final EventTracker instance = new EventTracker();
    }

    public JSONObject track(Map<String, Object> params) {
        return new JSONObject();
    }

    public JSONObject track(String event, String bizToken, int type) {
        return new JSONObject();
    }

    public JSONObject track(String event, String bizToken, int type, int index) {
        return new JSONObject();
    }
}
