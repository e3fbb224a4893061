/*
 * Request parameters on BaseParam carrying a single ucode string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class CommissionApplyParam extends BaseParam {

    public String ucode;
}
