package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

// 获取广告详情的请求参数
public class GetAdShareInfoParam extends BaseParam {


    /**
     * Integer	请求来源 1 android 2 ios
     */
    public int platform = 1;
    /**
     * positionId is 0 unless set; adCode starts empty, not null.
     */
    public int positionId;
    /**
     * String	广告码
     */
    public String adCode = "";

    public GetAdShareInfoParam() {

    }

}
