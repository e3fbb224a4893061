/*
 * Base for report request parameters; it adds a ucode string to what BaseParam carries.
 */
package com.jalsalia.vswxk.table.model.request;

import com.synerel.sdk.api.BaseParam;

public class BaseRptParam extends BaseParam {

    /**
     * ucode
     */
    public String ucode;
}
