package com.jalsalia.vswxk.rebate.model.entity;

import java.io.Serializable;

/**
 * 推送消息data中的跳转地址，以及是否打开原生订单/提现记录/收入明细页的标记（"1"为是）
 */
public class PushUrlEntity implements Serializable {
    public String url;
    public String orderNative;
    public String applyRecordNative;
    public String incomeNative;
}
