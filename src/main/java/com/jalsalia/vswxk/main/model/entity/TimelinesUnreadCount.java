package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

/**
 * 朋友圈未读消息统信息
 */

public class TimelinesUnreadCount implements Serializable {
    public String unreadCount;//展示文案
    public String avatarUrl;//最新人头像
    public int unreadMsgCount;//展示数字
    /**
     * A boolean defaults to false, so an absent key hides the bubble.
     */
    public boolean showBubble;//是否显示浮层 true显示 false不显示
}
