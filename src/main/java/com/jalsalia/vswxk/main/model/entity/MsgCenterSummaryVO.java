/*
 * Summarises the message center: new-message flag, update count as text, and new message count.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class MsgCenterSummaryVO extends BaseEntity {
    public boolean hasNewMsg;
    public String contUpdateNum;   //最新的模块更新数
    public int newMsgCount; // 新消息数量
}
