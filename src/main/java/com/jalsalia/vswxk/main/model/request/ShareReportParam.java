package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

/**
 * One share result reported to the server: the shared scheme, whether it succeeded (1/0), the
 * share type, the channel (1 WeChat friend … 5 Weibo, 12 Xiaohongshu) and the time in seconds.
 */
public class ShareReportParam extends BaseApiParam {
    public String schemeCode;
    public int shareStatus;
    public int shareType;
    public int shareChan;
    public long shareTime;
}
