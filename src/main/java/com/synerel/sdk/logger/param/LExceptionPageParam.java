/*
 * Record for a page-level error, describing the request, the network, the location, server codes
 * and the error text. It declares app_name, app_version, os_version, opsystem_version and
 * phone_model again, hiding the base fields. The os_version copy here starts as null, while the
 * base copy holds the OS release.
 */
package com.synerel.sdk.logger.param;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * 类描述：页面异常数据
 */

public class LExceptionPageParam extends LBaseParam {
    /**
     * 应用包名
     */
    public String app_name;

    /**
     * 应用版本
     */
    public String app_version;

    /**
     * 接口请求地址
     */
    public String request_url;


    /**
     * 手机型号（若首字母为大写请转换为小写  对应接口参数为phone_model,现返回为model）
     */
    public String model;


    /**
     * 手机系统版本
     */
    public String os_version;


    /**
     * 当前网络环境  
     */
    public String network;

    /**
     * 异常时间（时间格式：20160502154853539）
     */
    public String exception_time;


    /**
     * 经度
     */
    public String longitude;

    /**
     * 纬度
     */
    public String latitude;

    /**
     * 端云映射的服务地址
     */
    public String dns_ip;

    /**
     * 异常信息
     */
    public String exception_info;

    /**
     * 页面名称
     */
    public String page_name;

    /**
     * RPC返回的异常编码
     */
    public String rpc_code;

    /***
     * 服务端返回的http_status
     */
    public String http_status;

    /***
     * service_code
     */
    public String service_code;

    /***
     * 服务端返回的server_ip
     */
    public String server_ip;

    /***
     * 服务端返回的enable_routing(是否走mapi分区)
     */
    public int enable_routing;

    /***
     * service_providers
     */
    public String service_providers;

    /***
     * 原始参数
     */
    public String original_code;

    /***
     * 扩展参数 
     */
    public String extern_params;

    /***
     * 有效缓存期
     */
    public String cache_validity;

    /***
     * 异常类型
     */
    public String exception_type;

    /***
     * 异常请求地址
     */
    public String hijack_url;


    /**
     * Filled from Build.VERSION.RELEASE directly, since this class's os_version starts as null.
     */
    public String opsystem_version =  Build.VERSION.RELEASE;

    /**
     * Same lowercase model string as the base field it hides.
     */
    @SuppressLint("DefaultLocale")
    public String phone_model =  Build.MODEL.toLowerCase();


}
