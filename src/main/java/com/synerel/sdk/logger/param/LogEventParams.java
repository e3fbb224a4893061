/*
 * Request parameters for reporting a tracked log event, carried as public String fields. from
 * builds an instance from a context and a map of activity-related extras, filling network and
 * operator data. setNeedParams then adds device, app and request metadata, including fields
 * inherited from LBaseParam. toString prints this class's own fields by reflection.
 */
package com.synerel.sdk.logger.param;

import android.content.Context;
import android.os.Build;

import com.synerel.sdk.base.utils.LogUtils;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.util.Map;

import app.gson.NetworkUtils2;

import device.DeviceInfo2;

/**
 * 上报打点效果数据接口参数
 */

public class LogEventParams extends LBaseParam {

    // 所需参数
    /**
     * app版本
     */
    public String app_version;
    /**
     * 操作平台，Android，IOS，WAP
     */
    public String os;
    /**
     * 操作系统版本
     */
    public String os_version;
    /**
     * 移动端型号
     */
    public String model;

    /**
     * 网络环境，3G，WIFI，4G
     */
    public String network;
    /**
     * 运营商
     */
    public String service_providers;

    /**
     * 渠道
     */
    public String app_name;
    /*——————————————————手机打点部分参数字段——————————————————*/
    /**
     * 移动端sdk版本
     */
    public String sdk_version;


    /**
     * 进入Activity的名称
     */
    public String activity;

    /**
     * 进入Activity的时间
     */
    public String activity_starttime;

    /**
     * 退到后台时间，Unix毫秒时间戳，进入时为空
     */
    public String activity_endtime;
    /**
     * Activity属性，进入或退到后台，默认只把进入时数据存放Activity属性，退到后台只记录退时长，返回字段非必要
     */
    public String activity_property;

    /**
     * 无效域名，此打点事件有请求访问到的是无效域名排除链接。
     */
    public String disable_domain;

    /*——————————————————手机打点部分参数字段——————————————————*/

    public static LogEventParams from(Context context, Map<String, String> extraParamsMap) {
        // A null or empty map yields null rather than an instance, so callers must check the
        // result before chaining setNeedParams.
        if (extraParamsMap == null || extraParamsMap.isEmpty()) {
            return null;
        }

        LogEventParams param = new LogEventParams();
        // Operator and network type are read from the device here; the remaining fields come from
        // the map, and a missing key leaves that field null.
        param.service_providers = NetworkUtils2.getOperatorName();
        param.network = NetworkUtils.getNetworkTypeName(context);
        param.activity = extraParamsMap.get("activity");
        param.activity_property = extraParamsMap.get("activity_property");
        param.activity_starttime = extraParamsMap.get("activity_starttime");
        param.activity_endtime = extraParamsMap.get("activity_endtime");
        param.disable_domain = extraParamsMap.get("disable_domain");
        return param;
    }


    /**
     * Assigns mid, service and local_time, which are not declared in this class and so come from
     * LBaseParam. Returns this so it can be chained after from.
     */
    public LogEventParams setNeedParams() {
        mid = DeviceInfo2.getMid();
        app_name = config.AppConfig.appName;
        app_version = config.AppConfig.appVersion;
        os = "android";
        // Stores the numeric API level as text, e.g. SDK_INT 33 becomes "33".
        os_version = String.valueOf(Build.VERSION.SDK_INT);
        model = Build.MODEL;
        service = "mobile.smart_routing.auto.logger";
        // Wall-clock time in Unix milliseconds, converted to a string by concatenating with "".
        local_time = System.currentTimeMillis() + "";
        return this;
    }


    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        int i;
        // getDeclaredFields returns only fields declared in this class, so inherited values such
        // as mid and local_time are absent from the output.
        Field[] fields = this.getClass().getDeclaredFields();
        strBuffer.append(this.getClass().getSimpleName());
        strBuffer.append("{");
        for (i = 0; i < fields.length; i++) {
            try {
                strBuffer.append(fields[i].getName());
                strBuffer.append("=");
                // The fields are public, so reading them normally succeeds. If a read does fail,
                // the catch logs the error and moves to the next field, which leaves that field's
                // name and "=" in the buffer.
                strBuffer.append(fields[i].get(this));
                strBuffer.append(",");
                // Adds a line break after every tenth field: i = 9 gives (9 + 1) % 10 == 0. Each
                // field keeps its trailing comma, including the last one before "}".
                if ((i + 1) % 10 == 0) {
                    strBuffer.append("\n");
                }
            } catch (IllegalAccessException e) {
                LogUtils.exception(this.getClass(), e);
            }
        }
        strBuffer.append("}//end ");
        strBuffer.append(this.getClass().getSimpleName());
        return strBuffer.toString();
    }
}
