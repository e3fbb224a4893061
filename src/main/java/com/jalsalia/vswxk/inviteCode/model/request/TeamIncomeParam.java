/*
 * Team income paging request; start and size are strings, with a default size of 10.
 */
package com.jalsalia.vswxk.inviteCode.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 团队收入参数
 */
public class TeamIncomeParam extends BaseApiParam {
    public String pageStart;
    public String pageSize;

    public static final int DEFAULT_PAGE_SIZE = 10;
}
