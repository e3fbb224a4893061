/*
 * Holds the push server's HTTP base address, its MQTT broker address and the endpoint URLs built
 * from that base. In debug builds both addresses are switched to a local network host.
 */
package com.jalsalia.vswxk.push;

import com.jalsalia.vswxk.base.config.AppConfig;

public class PushConstants {

    public static String NOTIFICATION_BASE = "http://mp.push-service.example";
    public static String NOTIFICATION_MQTT_HOST = "tcp://hb.push-service.example:18080";

    static {

        if (AppConfig.self().isDebug()) {
            NOTIFICATION_BASE = "http://192.168.42.189:8080";
            NOTIFICATION_MQTT_HOST = "tcp://192.168.42.189:18080";
        }
    }

    /**
     * Static initializers run in text order, so these URLs are built after the debug override
     * above and use the debug host when it applies.
     */
    public static String NOTIFICATION_GET_PUSH_MODE = NOTIFICATION_BASE + "/apns/message_delivery_mode"; // 获取服务推送模式
    public static String NOTIFICATION_REGISTER = NOTIFICATION_BASE + "/apns/device_reg?";                // 注册到push服务器
    public static String NOTIFICATION_RECEIVE_LINK = NOTIFICATION_BASE + "/apns/get_single_msg?";        // 接收服务推送链接
    public static final String NOTIFICATION_GET_EXTRA = NOTIFICATION_BASE + "/apns/added/get_url";               // 获得捎带的链接;
    public static final String NOTIFICATION_OPEN = NOTIFICATION_BASE + "/apns/message_open?";            // 发送push服务通知打开状态统计

}
