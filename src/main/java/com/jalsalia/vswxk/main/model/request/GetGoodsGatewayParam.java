/*
 * Goods-list request parameters whose device fields are filled from android.os.Build when the
 * object is built, with os and appPlatform fixed to "android". Paging uses pageNo, pageSize and
 * actualOffset, and batchNo sends back the previous page's value. The remaining strings and
 * isCommonList are left for the caller to set.
 */
package com.jalsalia.vswxk.main.model.request;

import android.os.Build;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetGoodsGatewayParam extends BaseApiParam {

    public String filterFieldList;

    public String sortFieldList;

    /**
     * fdc_area_id comes from the base type; its value is copied once when this object is created.
     */
    public String areaId = fdc_area_id;

    public String taskIdList;
    /**
     * [android]
     */
    public String os = "android";

    public String fetchScene;
    /**
     * [android]
     */
    public String appPlatform = "android";

    public String deviceMake = Build.BRAND;

    public String deviceModel = Build.MODEL;

    /**
     * String.valueOf turns a null RELEASE into the text "null" instead of leaving the field null.
     */
    public String osVersion = String.valueOf(Build.VERSION.RELEASE);

    public String glec;

    public int actualOffset;

    public String goodsListDisplayStyle;

    public int pageSize;

    public int pageNo;

    public String topShowGoodsId;

    public String discoveryChannelSecondary;

    public String goodsListId;
    /**
     * The batchNo of the previous page's response, sent back for the next page.
     */
    public String batchNo;

    public String scene;

    public String miniDetailScene;

    public int isCommonList = 0;

    public String mixFlowRealTimeIds;

    public String realtimeIds;

    public String secondFieldStr;
  }
