/*
 * Position data request; isFoldScreen and goodsCount are boxed Integers so they can stay null when
 * unset, unlike the int platform.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

/**
 * 首页请求
 */
public class GetPositionDatasParam extends BaseParam {

    /**
     * 微信惠赚客传5，微信惠关注传6
     */
    public int platform = 1;//平台（开发篇中平台的定义）
    /**
     * Starts as an empty string rather than null.
     */
    public String positionId = ""; //位置ID

    public String convertSize;// 尺寸

    public Integer isFoldScreen;// 是否折叠屏

    public Integer goodsCount;// 商品数量

    public String appHomeVersion;//首页新老UI判断逻辑: appHomeVersion<230则为老UI

    public String cashFlowNo;

}
