/*
 * Client launch record holding channel, user, device, battery, disk and screen details. Nested
 * ExtData is created lazily through getExtData and renders itself as JSON.
 */
package com.synerel.sdk.logger.param;

import android.annotation.SuppressLint;
import android.os.Build;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;

/**
 * vipruid, phone_model and factory are declared again here and hide the LBaseParam fields of the
 * same name.
 */
public class LClientParam extends LBaseParam {
    public String app_source;

    public String service_providers;

    public String user_class;

    public String user_group;

    public String campain_id;

    /**
     * 来源 0:默认客户端启动 1:push消息点击 2:内容 4: webview拦截 5:dp 定向 6: 意见反馈 7: 跨时段 8: 登陆 9: 唤醒 10: 降级 11:其他 12、正常的跨版本的客户端后台重新进入 13、正常客户端前台启动，非同版本升级
     * 用户最后一次信息流和商品详情来源
     */
    public String start_from;

    /**
     * Android设置app 此app是可见还是不可见（资源位采集）
     */
    public String push_flag;

    /**
     * app创建时间（默认为当前毫秒时间）
     */
    public String app_create_time = String.valueOf(System.currentTimeMillis());

    public String mobile_channel;

    public String user_id;

    public ExtData ext_data;

    public String cpu_arch;

    public String cpu_bit;

    public String device_token;

    public String source_channel;

    public String warehouse;

    public int disk_usage;

    /**
     * Unlike the base vipruid, which is filled from AppConfig, this copy starts as null.
     */
    public String vipruid;

    public int battery;

    /**
     * 设备rom年月日
     */
    public String rom;

    /**
     * 屏幕大小
     */
    public String screen_resolution;

    /**
     * Filled with the same lowercase model as the base field it hides.
     */
    @SuppressLint("DefaultLocale")
    public String phone_model = Build.MODEL.toLowerCase();

    public String factory = Build.BRAND;

    /**
     * Nested extras. statusCode starts as "0", and extraInfo and extraTag start as empty strings
     * rather than null.
     */
    public static class ExtData {

        public String a;

        public String c;

        public String d;

        public double e;

        public String f;

        public String g;

        public String h;

        public String i;

        public String j;

        public String k;

        public String l;

        public String m;


        public String referrerCode;

        public String referrerName;

        public String statusCode = "0";

        public double ratio;

        public String extraInfo = "";

        public String extraTag = "";

        public String entryType;

        public String entryName;

        public String channelName;

        public String sourcePage;

        public String sourceId;

        public String targetPage;

        public String targetId;

        /**
         * Returns "" if JSON conversion throws, after logging the error.
         */
        @Override
        public String toString() {
            try {
                return JsonUtils.toJson(this);
            } catch (Exception e) {
                AppLog.errorWithThrowable(LClientParam.class, e);
            }
            return "";
        }
    }

    /**
     * Creates ExtData on the first call, so callers always get a non-null instance to fill.
     */
    public ExtData getExtData() {
        if (ext_data == null) {
            ext_data = new ExtData();
        }
        return ext_data;
    }
}
