package com.jalsalia.vswxk.store.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * Extends BaseParam rather than BaseApiParam, unlike most params here.
 */
public class GetInviteCodeParam extends BaseParam {

    //一般用户：4
    //商家店铺页 ：5
    public String pageSource;

    //是否显示小程序码，0不显示，1显示
    //仅pageSource为 4或5 的时候显示，非必传
    public String showWxSmall;

    public String ucode;
}
