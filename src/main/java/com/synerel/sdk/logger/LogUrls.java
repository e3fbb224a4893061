package com.synerel.sdk.logger;

/**
 * 功能描述: 日志请求地址
 */
public abstract class LogUrls {
    /**
     * 埋点接口
     */
    public static String routerUrl = "https://tracker.example/mobile-tracker/router.do";
    /**
     * 批量埋点接口
     */
    public static String batchUrl = "https://tracker-batch.example/mobile-tracker/batch/log/v2";
}
