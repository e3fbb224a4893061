/*
 * Commission amount request; it adds nothing to BaseRptParam.
 */
package com.jalsalia.vswxk.table.model.request;

/**
 * 提成金额参数
 */
public class CommissionRptParam extends BaseRptParam {
    public CommissionRptParam() {
    }
}
