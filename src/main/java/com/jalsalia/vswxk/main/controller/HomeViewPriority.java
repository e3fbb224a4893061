package com.jalsalia.vswxk.main.controller;

/**
 * 首页控制优先级
 */
public class HomeViewPriority {
    // 版本更新
    public static final int HOME_VERSION_UPDATE = 0;

    // 未解锁用户
    public static final int HOME_UN_LOCK_USER_CUSTOMER = 15;

    // 营销
    public static final int HOME_MARKETING = 30;

    // 用户等级
    public static final int HOME_USER_LEVEL = 35;

    // CRM引导
    public static final int HOME_CRM_GUIDE = 4;

    // 新人引导
    public static final int HOME_NEW_USER_GUIDE = 5;

    // V3新人引导
    public static final int HOME_NEW_USER_GUIDE_V3 = 6;

    // 中转页链接
    public static final int HOME_TRANSFER_LINK = 50;

    // 浮窗
    public static final int HOME_MESSAGE_FLOAT = 60;

    //发现页弹窗
    public static final int HOME_DISCOVERY_POPUP = 70;

    // 默认
    public static final int DEFAULT = 100;
}
