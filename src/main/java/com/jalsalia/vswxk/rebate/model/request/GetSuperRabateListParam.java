package com.jalsalia.vswxk.rebate.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class GetSuperRabateListParam extends BaseApiParam {
    /**
     * Paging values are strings, so DEFAULT_PAGE_SIZE must be converted; pageStart "0" requests
     * the first page.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;
    public String warehouse; // warehouse: VIP_SH, pageStart  此次请求的起始下标(规定0为首页), pageSize 请求的数量, getTaskSuperRebateEntry 是否获取互动入口：0不需要 1需要
    public String pageStart;
    public String pageSize;
    public int getTaskSuperRebateEntry = 0; //--     是   互动入口：此项非空时，务必配合 item_super_rebate_task_entry.xml 一起为 list 提前加入一项
}
