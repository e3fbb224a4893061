package com.synerel.sdk.api;

import com.androidquery.callback.AjaxCallback;

import java.util.Map;

/**
 * An AQuery callback that sends the given headers (such as the signed Authorization) with its
 * request.
 */
public class VipAjaxCallback<T> extends AjaxCallback<T> {

    public VipAjaxCallback(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    header(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
