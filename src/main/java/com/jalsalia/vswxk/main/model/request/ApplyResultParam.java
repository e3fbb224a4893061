/*
 * Request parameters carrying one applyId string on top of BaseApiParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ApplyResultParam extends BaseApiParam {

    public String applyId;
}
