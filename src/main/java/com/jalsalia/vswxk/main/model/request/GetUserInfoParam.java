/*
 * Carries a single ucode value for a user-info request, null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetUserInfoParam extends BaseParam {

    public String ucode;
    
}
