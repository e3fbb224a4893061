/*
 * Pairs a queued JSON payload with how many times it has been re-queued; the count starts at 0 and
 * rises only through incRetry.
 */
package com.synerel.security.mobile.utils.light.uploader.control;

import org.json.JSONObject;

public class RequestJsonInfo {
    private final JSONObject jsonObject;
    private int retryCount = 0;

    public RequestJsonInfo(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public int getRetry() {
        return this.retryCount;
    }

    public void incRetry() {
        this.retryCount += 1;
    }
}
