/*
 * Request parameters carrying one bizRequestId string on BaseApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class FaceVerifyResultParam extends BaseApiParam {

    public String bizRequestId;
}
