package com.jalsalia.vswxk.rebate.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetSuperRebateByCodeParam extends BaseApiParam {
    public String schemeCode; // 页面码
    public String warehouse; // 仓库
    /**
     * Values 7 and 9 match SuperRebateEntity.TYPE_SUPERREBATE and TYPE_TASK_SUPERREBATE.
     */
    public int wxSchemeType; // 计算分享收益方案类型 0(笔记超级返利)  7(领券推广超级返利) 9(笔记超级返利任务) 默认 0
    public int isReceiveTask; // 入口是否获取超级返利任务： 1入口获取超级返利任务， 2不获取
}
