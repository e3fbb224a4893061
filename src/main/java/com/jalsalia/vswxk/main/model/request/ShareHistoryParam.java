/*
 * Share-history paging inputs: page number and page size as ints starting at 0, plus a list type
 * string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ShareHistoryParam extends BaseApiParam {
    public int pageSize;
    public String listType;
    public int pageNo;
}
