/*
 * Request parameters reporting a bizRequestId together with its result, sdkMsg and channelId
 * strings.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class FaceVerifyUploadResultParam extends BaseApiParam {

    public String bizRequestId;

    public String result;

    public String sdkMsg;

    public String channelId;
}
