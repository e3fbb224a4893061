/*
 * Content-list paging inputs; requests start at page 1 with 5 items, module is empty and contentId
 * stays null.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * @description 其他视频或图文tab
 */
public class PgcRequestListParam extends BaseApiParam {
    public String publisherCode;
    public String module = "";
    public int pageNo = 1;
    public int pageSize = 5;
    public String contentId;//传递id，获取与该id相似内容
}
