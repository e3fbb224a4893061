/*
 * Static wrappers that send CpEvent statistics under CpConfig.event_prefix plus a title, either
 * with a JSON payload or with none.
 */
package com.jalsalia.vswxk.main.ui.util;

import com.google.gson.JsonObject;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.config.CpConfig;

public class CpEventActionUtil {


    public static void trigActionEventStatus(String title, JsonObject jsonObject) {
        // jsonObject must not be null; it is sent as its JSON string.
        CpEvent.trig(CpConfig.event_prefix + title, jsonObject.toString());
    }


    public static void trigLoginStatus(String title) {
        CpEvent.trig(CpConfig.event_prefix + title);
    }
}
