/*
 * Thin wrappers that send activity events and page-enter records to the SDK tracker, turning Gson
 * parameters into JSON strings.
 */
package com.jalsalia.vswxk.main.cp;

import com.google.gson.JsonObject;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;

public abstract class CpTracker {

    public static void logEvent(String event) {
        EventTracker.logActivity(event);
    }

    public static void logEventWithParams(String event, JsonObject params) {
        // With null params the event is dropped, not sent without params.
        if (params != null) {
            EventTracker.logActivityWithParam(event, params.toString());
        }
    }

    public static void enterPage(String event) {
        CpPage.enter(new CpPage(event));
    }

    public static void enterPageWithParams(String event, JsonObject params) {
        CpPage page = new CpPage(event);
        // Unlike logEventWithParams, a null params value still enters the page, just without
        // properties.
        if (params != null) {
            CpPage.property(page, params.toString());
        }
        CpPage.enter(page);
    }
}
