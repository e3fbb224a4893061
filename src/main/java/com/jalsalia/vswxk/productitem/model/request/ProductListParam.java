package com.jalsalia.vswxk.productitem.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * Every field is a String, so numeric values such as page and pageSize must be converted before
 * they are set.
 */
public class ProductListParam extends BaseApiParam {
    /**
     * 推荐场景标识
     */
    public String scene;

    /**
     * 当前页码
     */
    public String page;

    /**
     * 分页数量 分页记录数
     */
    public String pageSize;

    /**
     * 重复取数的情况 返回的末位页码
     */
    public String actualOffset;

    /**
     * 商品列表是否切换模式
     */
    public String pageMode;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 经度
     */
    public String longitude;

    /**
     * 业务扩展参数 eg：' bizParams={"adCode": ""}'
     */
    public String bizParams;

    /**
     * 设备类型
     */
    public String deviceType;

    /**
     * 设备值 android：androidId ios：idfa
     */
    public String deviceValue;

}
