/*
 * Filter request parameters on BaseMApiParam, all held as strings, that can be copied with
 * clone().
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseMApiParam;

import java.io.Serializable;

/*
    筛选小红点属性过滤参数
 */
public class GetFilterPropsParam extends BaseMApiParam implements Serializable, Cloneable {
    /**
     * 类目ID
     */
    public String categoryId3;
    /**
     * 关键字
     */
    public String keyword;
    /**
     * 商家编码
     */
    public String brandStoreSn;

    /**
     * String	仅自营（1：表示是，0：表示否）
     */
    public String selfSupport;

    /**
     * String	商品属性
     */
    public String props;
    /**
     * String	标签键
     */
    public String headLabel;

    /**
     * 起始价格
     */
    public String priceStart;

    /**
     * 结束价格
     */
    public String priceEnd;

    public String priceSections;
    /**
     * Gives a shallow copy through Object.clone, so both objects share the same string references;
     * if copying throws, the exception is dropped and null is returned, so callers must check for
     * null.
     */
    @Override
    public Object clone() {
        GetFilterPropsParam GetFilterPropsParamTmp = null;
        try {
            // This succeeds because the class implements Cloneable; without it super.clone() would
            // throw CloneNotSupportedException.
            GetFilterPropsParamTmp = (GetFilterPropsParam) super.clone();
        } catch (Exception e) {

        }
        return GetFilterPropsParamTmp;
    }
}
