/*
 * Extends BaseParam with one string field, marDetail, set directly by callers.
 */
package com.synerel.sdk.session.model.request;

import com.synerel.sdk.api.BaseParam;

public class ShareCallbackParam extends BaseParam {
    public String marDetail;
}
