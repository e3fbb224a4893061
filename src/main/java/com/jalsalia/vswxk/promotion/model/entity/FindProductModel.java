package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.main.model.entity.CategoryNode;

import java.io.Serializable;

/**
 * 查款model
 */

public class FindProductModel implements Serializable {

    /**
     * 商品详情页查询
     */
    public static final String FROM_WHERE_GOODS_DETAIL = "goods_detail";

    /**
     * 查询关键字
     */
    public String keyWord = "";
    /**
     * 按钮的AdCode
     */
    public String adCode = "";
    /**
     * 按钮的originid
     */
    public String originId = "";
    /**
     * 来源
     */
    public String fromWhere = "";

    /**
     * 跳转页初始查询的tid
     */
    public String tid;

    /**
     * 点击寻款按钮或者跳转连接中定下的商品的一级类目
     */
    public CategoryNode categoryNode;

    /**
     * 按关键字搜索(true)还是按类目查(false)
     */
    public boolean isSearch;

    /**
     * 列表当前的页码
     */
    public int page;
}
