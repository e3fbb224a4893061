/*
 * Date-range inputs for an invite-income detail request; both bounds are plain strings, so no
 * format is enforced.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class InviteIncomeDetailParam extends BaseApiParam implements Serializable {
    public String startDate;
    public String endDate;
}
