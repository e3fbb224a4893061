/*
 * Banner request parameters whose moduleType and status stay null until set; the constants here
 * supply values for them.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetBannerParam extends BaseParam {
    public static final String STATUS_NORMAL = "1"; // 正常
    public static final String TYPE_HOME = "3"; // 微信客app首页
    public static final String TYPE_COUPON = "11";
    public String moduleType; // 类型
    public String status; // 状态

    public GetBannerParam() {

    }
}
