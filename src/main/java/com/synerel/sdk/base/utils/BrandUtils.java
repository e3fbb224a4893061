/*
 * Reports the device manufacturer brand from Build.BRAND in lower case. It returns an empty string
 * when the brand is blank or reading it throws.
 */
package com.synerel.sdk.base.utils;

import android.os.Build;
import android.text.TextUtils;

public abstract class BrandUtils {

    /**
     * 获取厂商
     */
    public static String getBrand(){
        try{
            String productBrand = Build.BRAND;
            if (!TextUtils.isEmpty(productBrand)) {
                return productBrand.toLowerCase();
            }
        }catch(Exception e){
            AppLog.error(BrandUtils.class,e.getMessage());
        }
        return "";
    }

}
