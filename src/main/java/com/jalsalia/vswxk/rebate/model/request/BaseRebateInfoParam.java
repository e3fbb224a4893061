package com.jalsalia.vswxk.rebate.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * Same field meanings as RebateInfoEntity; type takes RebateInfoEntity.DataType values 1 to 4.
 */
public class BaseRebateInfoParam extends BaseApiParam {
    public int type; // int: 数据类型: 1-单品超级返利，2-品牌超级返利，3-货品组合超级返利，4-普通返利
    public double rebate; // 单品返利(商品组合无此字段)
    public String sign; // 单品返利展示方式：钱 或 比例
    public double newCustCommValue; // 单品返利(商品组合无此字段)--新用户
    public double oldCustCommValue; // 单品返利(商品组合无此字段)--老用户
    public String name; // 名称
}
