// Stand-in for the Huawei HMS push instance id (SDK not served): push is not available here, so no token is issued.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** No HMS core on this build: there is no token, so the result is null. */
    public String getToken(String appId, String scope) throws ApiException {
        return null;
    }
}
