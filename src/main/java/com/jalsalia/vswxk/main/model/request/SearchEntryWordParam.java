/*
 * Inputs for search navigation words. channelId defaults to "1", and province_id is read from
 * StoreLocationManager once, at construction, then turned into a string by String.valueOf.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

import app.store.StoreLocationManager;

import java.io.Serializable;

/**
 * @description  搜索分类导航词请求入参
 */

public class SearchEntryWordParam extends BaseMApiParam implements Serializable {
    public String channelId = "1";// 请求渠道：1=发现首页 2=搜索列表页
    public String gPlatform = "weixiangke_android";
    public String province_id = String.valueOf(StoreLocationManager.getProvinceId());
}
