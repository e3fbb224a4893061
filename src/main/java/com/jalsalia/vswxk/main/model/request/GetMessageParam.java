/*
 * Request parameters for a message query: a time window, a page size and a platform, plus two
 * integer flags that default to 0 and 1.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetMessageParam extends BaseApiParam{
    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 页面取值
     */
    public int pageSize;

    /**
     * 平台
     */
    public String platform;

    public int isIos = 0;

    public int isNeedVClass = 1;
}
