/*
 * Serializable flat record of one message. Every field is a String except localPubId, a long, so
 * the time fields hold text rather than parsed dates.
 */
package com.jalsalia.vswxk.main.VipPush.model;

import java.io.Serializable;

public class PubOneMessage  implements Serializable {
    public String appName;
    public String appVersion;
    public String bizType;
    public String msgId;
    public String taskId;
    public String bizData;

    public String createTime;
    public String expireTime;
    public String startShowTime;

    public String localReceiveTime;
    public long localPubId;

    public String loginState;
    public String traceId;
}
