/*
 * Commission detail request; it adds no fields beyond the ucode inherited from BaseRptParam.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 佣金明细参数
 */
public class CommissionDetailsParam extends BaseRptParam {

    public CommissionDetailsParam() {
    }
}
