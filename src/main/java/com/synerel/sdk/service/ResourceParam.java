/*
 * Request parameters filled at construction from the device: ABI width, brand and a fixed type
 * value.
 */
package com.synerel.sdk.service;

import com.synerel.sdk.api.BaseParam;
import com.synerel.sdk.base.utils.AppSysUtils;
import com.synerel.sdk.base.utils.BrandUtils;

public class ResourceParam extends BaseParam {
    public String app_abi;
    public String phone_brand;
    public String app_type;
    public ResourceParam() {
        String abi=AppSysUtils.getCompatibleAbi();
        // Only an exact "arm64-v8a" match yields "64". Any other ABI, including null, yields "32".
        if("arm64-v8a".equals(abi)){
            app_abi = "64";
        }else{
            app_abi = "32";
        }
        phone_brand= BrandUtils.getBrand();
        this.app_type="2";
    }
}
