/*
 * Order detail request carrying one orderId; it extends BaseApiParam, not BaseRptParam.
 */
package com.jalsalia.vswxk.table.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class OrderDtailParam extends BaseApiParam {

    public String orderId;

    public OrderDtailParam(String orderId){
        this.orderId = orderId;
    }

}
