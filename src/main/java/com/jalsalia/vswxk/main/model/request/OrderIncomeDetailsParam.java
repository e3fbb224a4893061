/*
 * Paging inputs for an order-income detail request; pageStart and pageSize both stay 0 until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class OrderIncomeDetailsParam extends BaseApiParam implements Serializable{
    public int pageStart;
    public int pageSize;
}
