// Stand-in for the face-liveness SDK's request parameters (not served): it collects no device data
package com.evvemex.liveness;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ComponentFactory {
    public ComponentFactory(Context context) {
    }

    public Map<String, Object> createParams(String bizToken) {
        return new HashMap<>();
    }

    public String getUserAgent() {
        return "";
    }
}
