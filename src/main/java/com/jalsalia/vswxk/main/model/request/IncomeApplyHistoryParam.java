/*
 * Paging inputs for an income-application history request; both ints stay 0 until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class IncomeApplyHistoryParam extends BaseApiParam implements Serializable {
    public int pageStart;
    public int pageSize;
}
