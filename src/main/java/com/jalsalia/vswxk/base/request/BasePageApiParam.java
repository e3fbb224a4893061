package com.jalsalia.vswxk.base.request;

/**
 * 分页基础请求参数
 */
public class BasePageApiParam extends BaseApiParam {

    //页码，从1开始
    public int pageNo = 1;
    //每页数量
    public int pageSize = 20;

}
