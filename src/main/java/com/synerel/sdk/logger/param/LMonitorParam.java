/*
 * Performance monitoring record whose metric data is carried as a string, with its name, time,
 * extension and environment. toString dumps the fields by reflection.
 */
package com.synerel.sdk.logger.param;

import com.synerel.sdk.base.utils.AppLog;

import java.lang.reflect.Field;

public class LMonitorParam extends LBaseParam {
    /**
     * 上报监控性能指标数据（json转换string）
     */
    public String monitor_data;

    /**
     * 上报监控数据类型   0001:cpu 0002:电量 0003:wifi 0004:流量 0005:内存 0006:fps 0007:mips（5分钟）8：启动时长（ms）
     */
    public String monitor_name;
    /**
     * 上报监控数据时间
     */
    public String monitor_time;

    /**
     * 扩展字段
     */
    public String monitor_ext;

    /**
     * 应用类型
     */
    public String app_type;

    /**
     * app运行环境
     */
    public String app_platform;


    /**
     * model, os_version, app_name and app_version start as null here. The last three hide base
     * fields that the base class fills or declares.
     */
    public String model;

    public String os_version;

    public String network;

    public String app_name;

    public String app_version;


    public String rom;

    public String latitude;

    public String longitude;

    public String mars_cid;

    public String user_id;

    /**
     * Covers only this class's declared fields, in JVM order, adding a newline after every tenth
     * field.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Field[] files = this.getClass().getDeclaredFields();
        sb.append(this.getClass().getSimpleName()).append("{");
        for (int i = 0; i < files.length; i++) {
            try {
                sb.append(files[i].getName()).append("=")
                        .append(files[i].get(this)).append(",");
                if ((i + 1) % 10 == 0) {
                    sb.append("\n");
                }
            } catch (IllegalAccessException e) {
                AppLog.errorWithThrowable(this.getClass(), e);
            }
        }
        sb.append("}//end ").append(this.getClass().getSimpleName());
        return sb.toString();
    }
}
