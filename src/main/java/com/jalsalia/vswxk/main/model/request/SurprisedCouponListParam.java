package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class SurprisedCouponListParam extends BaseApiParam implements Serializable {
    public int pageStart;
    /**
     * Paging starts at 0 with 10 items per page; the three int flags below all default to 0.
     */
    public int pageSize=10;
    public String code;

    public String isOnline;//(required: 否, defaultValue: null, mean: 是否线上活动, value: 0 线下, 1 线上)

    public String filterType; //0: 普通获取, 1: 一键h5, 2: 字节跳动, 3: 搜索, 4: 买返

    public String shareActiveId;

    public int isReward = 0;

    public int isQuickShare = 0;


    public int returnSpecifyId = 0;

    public String scene;//im long_share filter_share chat_window

    public String activityId;
}
