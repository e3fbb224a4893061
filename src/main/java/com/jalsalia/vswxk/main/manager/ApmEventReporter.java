/*
 * Uploads an APM event by adding the lower-cased device model to the caller's map and sending it
 * signed with a fresh BaseMApiParam, using ShareReportResult as the result class.
 */
package com.jalsalia.vswxk.main.manager;

import android.os.Build;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.jalsalia.vswxk.base.request.BaseMApiParam;
import com.jalsalia.vswxk.main.model.reponse.ShareReportResult;

import java.util.Map;

/**
 * APM 事件上报。
 */
public abstract class ApmEventReporter {
    public static void uploadApmEvent(Map map, ApiCallback apiCallback) {
        // Writes into the caller's map, so the map must accept put, and the phone_model entry is
        // still there after the call.
        map.put("phone_model", Build.MODEL.toLowerCase());
        ApiRequestUtil.getRequestWithRequest("https://mapi2.shop.example/vips-mobile/rest/apm/event/upload", new SignedParams(new BaseMApiParam(), map, null), ShareReportResult.class, apiCallback);
    }
}
