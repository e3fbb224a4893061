/*
 * Request parameters that add a scheme code and ucode to BaseParam.
 */
package com.jalsalia.vswxk.promotion.model.request;

import com.synerel.sdk.api.BaseParam;

public class SchemecodeSpreadParam extends BaseParam {
    public String schemeCode;
    public String ucode;
}
