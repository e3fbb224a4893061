/*
 * Holds mutable static settings for statistics: user, device, channel, location and push fields,
 * API credentials, and page and event name prefixes built from an app short name. setAppShort
 * rebuilds both prefixes and stamps initTime and random.
 */
package com.synerel.sdk.statistics.config;

public class CpConfig {

    public static String vipruid; // 用户的vipruid
    public static String userid; // 用户的userid
    public static String mobile_channel; // 移动设备名称
    public static String user_group; // 用户分组管理
    public static String user_class; // 用户分层管理
    public static String warehouse; // 用户仓库选择
    public static String app_source; // app的来源
    public static String channel; // android渠道

    public static String apikey = "YOUR_API_KEY"; // API

    public static String apiSecret = "YOUR_API_SECRET"; // API

    public static String latitude; // 纬度

    public static String longitude; // 经度

    public static String location;

    public static String rom; // 手机系统版本

    public static String push_flag = "0"; // 推送标记

    public static String device_token = "0"; // 推送Token

    public static String app_name; // 应用名称

    public static String campain_id; // 营销渠道统计

    public static String active_backstage_wake; // 活动唤醒统计：后台唤醒

    public static String active_switching_back; // 活动唤醒统计：切换回来

    private static String app_short;// 应用简写
    /**
     * app_short is still null when these initialise, so until setAppShort runs the prefixes read
     * "page_null_" and "active_null_".
     */
    public static String page_prefix = "page_" + app_short + "_";// 页面前缀
    public static String event_prefix = "active_" + app_short + "_";// 事件前缀

    /**
     * 设置应用简写，并重置前缀、初始化时间和随机数
     */
    public static void setAppShort(String appShort) {
        app_short = appShort;

        // The prefixes are rebuilt here because their first values were fixed when the class
        // loaded.
        page_prefix = "page_" + app_short + "_";
        event_prefix = "active_" + app_short + "_";
        initTime = System.currentTimeMillis();
        // Math.random() is below 1, so random falls in 0 to 99 999.
        random = (long) (Math.random() * 100000);
    }

    public static long initTime;// 初始化时间
    public static long random;// 随机数
    public static long time_deviation;// 与服务器的时间差
}
