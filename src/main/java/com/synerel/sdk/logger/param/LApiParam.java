/*
 * Record describing one API request, covering URLs, status codes, routing flags, timing breakdowns
 * and network details, with every field public. toString dumps the fields by reflection.
 */
package com.synerel.sdk.logger.param;

import com.synerel.sdk.base.utils.AppLog;

import java.lang.reflect.Field;

/**
 * app_name and app_version are declared again here and hide the LBaseParam fields of the same
 * name, so code that sets them through an LApiParam reference sets only these copies.
 */
public class LApiParam extends LBaseParam {
    /**
     * 服务提供商
     */
    public String service_providers;

    /**
     * HTTP请求状态
     */
    public String status;

    /**
     * 492:端内调用CP请求次数 496： cp请求云映射ok+cp耗时 寻路耗时 497：cp qps >=2 并且rpc状态 DEADLINE_EXCEEDED 498:无跳过云映射服务器接口 500:端内调用接口失败次数（HTTP状态为io异常的归此） 700:内置包辅助cp访问 芒果dns超过最大次数，没有获取的ip，走线上服务ip 800:会员送代金券统计-http会话获取rpc状态次数（成功+失败） 801:app首次冷启动用户成功获取云映射的ip的次数 802:获取芒果dns次数 803:app首次冷启动用户没有获取云映射的ip且使用兜底ip访问的次数 804:用户开启内部调试状态，app初始化请求云映射地址，使用的是兜底地址
     */
    public String original_code;

    /**
     * 接口请求地址
     */
    public String request_url;

    /**
     * 端云映射的服务地址（mobile-mapping后台分析）
     */
    public volatile String dns_ip;

    /**
     * 是否走mapi分区（1表明是 0表明否）
     */
    public int enable_routing;

    /**
     * 当前请求接口的明文名称
     */
    public String api_name;

    /**
     * RPC请求状态
     */
    public String rpc_status;

    /**
     * 接口请求时间（20160502154853539）
     */
    public String request_time;

    /**
     * 接口返回的数据
     */
    public String response;

    /**
     * 当前请求接口是否走mapping服务（1表明是 0表明否）
     */
    public int cpu_support;

    /**
     * 接口请求耗时（毫秒，当前请求开始时间与应答时间的差， 客户端本地统计）
     */
    public String one_request_time;

    /**
     * 请求耗时（不包括网络耗时、端上处理耗时等 — 等云映射提供该参数）(为方便云映射提供数据暂时该用毫秒)
     */
    public long serve_duration;

    /**
     * 端上到服务端的网络请求耗时，从cpn请求,到收到响应
     */
    public long fetch_duration;

    public int sampling_hit;

    /**
     * 获取server的耗时，dns耗时-连接耗时-请求耗时
     */
    public long response_duration;

    /**
     * 端上到目标域名的解析耗时，从准备解析域名，到得出解析结果。
     */
    public long dns_duration;

    /**
     * 端上到目的地服务器的Connect耗时，从dns解析结束，到到达服务器，
     */
    public long connect_duration;

    /**
     * 端上到目的地服务器的请求发送耗时，从connect结束到，请求发送出去
     */
    public long request_duration;

    /**
     * 端上到目的地服务器的加密耗时，https加密耗时
     */
    public long secure_duration;

    /**
     * 降级原因编码
     */
    public String service_code;

    /**
     * P0业务接口Mapping失败次数，端上请求响应时间-cpn请求时间，小于0或者大于某个时间重试3次后mapping失败次数
     */
    public String retry_times;

    /**
     *  当前接口请求的明文描述信息，比如下单 => 创建订单
     */
    public String detail_msg;

    public String msg;

    public String response_time;

    public int network_mark;

    /**
     * 是否降级 1:降级 0:不降级
     */
    public int disable_domain;

    /**
     * volatile, for the same cross-thread visibility as dns_ip.
     */
    public volatile String mapi_ip;

    public String page_id;

    public String domain;

    public String network;

    public String preload_code;

    public String preload_url;

    public String app_name;

    public String app_version;

    /**
     * getDeclaredFields covers only this class, so inherited LBaseParam fields are left out. Field
     * order follows the JVM and is not guaranteed to match the source.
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
                // Adds a newline after every tenth field: with 25 fields, breaks follow fields 10
                // and 20.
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
