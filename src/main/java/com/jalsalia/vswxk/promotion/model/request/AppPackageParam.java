/*
 * Request parameters that add a scheme code, ucode, app name and app version to BaseParam.
 */
package com.jalsalia.vswxk.promotion.model.request;

import com.synerel.sdk.api.BaseParam;

public class AppPackageParam extends BaseParam {

    public String schemeCode;
    public String ucode;
    public String appName;
    public String appVersion;

}
