/*
 * Income-estimate request inputs; detail and period both start at 0.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class IncomeEstimateParam extends BaseApiParam {
    public int detail = 0;
    public int period;
}
