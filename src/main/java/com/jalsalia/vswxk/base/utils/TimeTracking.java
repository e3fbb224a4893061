/*
 * Measures how long named steps take by storing a start time per id in a static map and returning
 * the elapsed milliseconds on end. The constants are the ids the app uses.
 */
package com.jalsalia.vswxk.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 时间追踪类, 统计程序运行中的一些步骤耗时
 */

public class TimeTracking {

    /**
     * A plain HashMap shared by all callers. It holds only steps that have started and not yet
     * ended.
     */
    public static final Map<String, Long> RECORDS = new HashMap<String, Long>();
    public static final String ID_BRAND_INTERFACE = "首页档期数据接口加载完";
    public static final String ID_STARTUP_INTERFACE = "启动信息接口加载完";
    public static final String ID_VOIP = "VOIP初始化完成";
    public static final String ID_FRESCO = "fresco初始化完成";
    public static final String ID_LODING_BITMAP = "闪屏页layout图片加载完";
    public static final String ID_LODING_INIT = "程序初始化init加载完";
    public static final String ID_BASEAPPLICATION_INIT = "BaseApplication Init加载完";
    public static final String ID_STARTUP_INDEX = "启动到首页加载完";
    public static final String ID_PRODUCT_DETAIL = "商品详情加载完成";
    public static final String ID_PRODUCT_LIST = "商品列表页面加载完成";
    public static final String ID_PAYMENT = "结算页加载完成";
    public static final String ID_LAUNCH_FINISH = "启动完成的时间";
    public static final String ID_ACTIVITY_MULTIPROCESS = "NewSpecialActivity获取H5进程数据完成";
    public static final String ID_LOADING_DATA_INIT = "Loading加载数据时间";
    /**
     * Starting an id again overwrites its earlier start time.
     */
    public static void start(String id) {
        RECORDS.put(id, System.currentTimeMillis());
    }

    /**
     * Returns 0 for an id never started or already ended, since the entry is removed. For example,
     * start at 1000 ms and end at 1250 ms returns 250.
     */
    public static long end(String id) {
        long time_pass = 0;
        Long starttime = RECORDS.get(id);
        if (starttime != null && starttime > 0) {
            time_pass = System.currentTimeMillis() - starttime;
            RECORDS.remove(id);
        }
        return time_pass;
    }
}
