/*
 * Monitor log record whose context fields are final and captured once in the constructor, from
 * CpConfig, build info, server time and network type. Only monitor_name, monitor_data and
 * monitor_ext stay writable afterwards. The session id is built as in BaseParam: mid, app name and
 * init time joined by underscores.
 */
package com.synerel.sdk.statistics.param;

import android.os.Build;

import com.synerel.sdk.api.ServerTime;

import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.util.Utils;

import network.NetworkUtils;

/**
 * 监控日志上报参数
 *
 */
public class MonitorCpParam extends CpBaseParam {

    //monitor主表
    public String monitor_name;
    public final String monitor_time;
    public final String app_version;
    public final String app_type;// android、ios、app、wap

    public final String network;// 2g、3g、4g
    public final String service;// 服务名

    public final String mars_cid;     // MARS CID
    public final String session_id;   // 客户端session
    public final String user_id;      // 用户ID
    public final String latitude;     // 纬度
    public final String longitude;    // 经度
    public final String model;        // 手机型号
    public final String app_platform; // 客户端平台
    public final String os_version;   // 客户端系统版本
    public final String rom;          // 手机系统版本

    public final String app_name;

    public String monitor_data;

    //monitor 从表1
    public String monitor_ext;


    public MonitorCpParam() {
        mars_cid = Utils.getMid();
        session_id = mars_cid + "_" + CpConfig.app_name + "_" + CpConfig.initTime;

        app_type = "app";
        app_platform = "android";
        monitor_time = String.valueOf(ServerTime.getCurrentTime()/1000);
        app_version = Utils.getVersion();

        model = Build.MODEL;
        rom = CpConfig.rom;
        // Holds the numeric SDK level, not the release string that ClientParam uses.
        os_version = String.valueOf(Build.VERSION.SDK_INT);
        longitude = CpConfig.longitude;
        latitude = CpConfig.latitude;
        network = NetworkUtils.getNetworkType();// 2g、3g
        service = "vip.monitor.logger";
        user_id = CpConfig.userid;
        app_name = CpConfig.app_name;

        // Sets bit 0 (OP_BULK), so every monitor record reports hasOption(OP_BULK) as true and
        // getOption() as 1.
        setOption(CpBaseParam.OP_BULK, true);
    }
}
