/*
 * A message value object that adds an order count and a top-up flag to BaseMsgVO.
 */
package com.jalsalia.vswxk.main.model.entity;

public class StatementMsgVO extends BaseMsgVO {

    /**
     * 订单数
     */
    public int orderNum;
    /**
     * 是否提交充值表单
     */
    public int isTopUp;
}
