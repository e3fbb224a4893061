/*
 * Records one client-start statistics entry per start call. start sets the public isStart flag and
 * stores the launch source on a lazily made shared instance. build then gathers CpConfig values,
 * screen size, SIM operator, network type, current APN and device id into a ClientParam. That
 * ClientParam goes to Statistics.getInstance().Record, and apart from the source string nothing
 * carries over between calls.
 */
package com.synerel.sdk.statistics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.param.ClientParam;
import com.synerel.sdk.statistics.util.Utils;

/**
 * APP初始化动作的数据统计
 */
public class CpClient {

    /**
     * Launch source values written into start_from; the no-argument start uses FROM_NORMAL.
     */
    public static final String FROM_NORMAL = "0";
    public static final String FROM_NOTIFY = "1";
    public static final String FROM_ALIPAY = "2";

    /**
     * 客户端是否启动，默认为 false，调用本类 {@link #start(String)} 或 {@link #start()}
     * 方法时被置为 true。
     */
    public static boolean isStart = false;

    private static CpClient client = null;

    /**
     * Set by start just before build, which reads it back through the shared instance.
     */
    private String start_from = "0";

    private static CpClient getIns() {
        if (client == null) {
            client = new CpClient();
        }
        return client;
    }

    /**
     * 客户端启动
     *
     */
    public static void start() {
        start(FROM_NORMAL);
    }

    /**
     * 客户端启动
     * 
     * @param from
     *            启动来源，如 {@link #FROM_NORMAL}、{@link #FROM_NOTIFY}、{@link #FROM_ALIPAY}
     */
    public static void start(String from) {
        // Raised on every call and never reset in this class.
        isStart = true;
        CpClient cp = getIns();
        cp.start_from = from;
        ClientParam p = cp.build();
        Statistics.getInstance().Record(p);
    }

    /**
     * Turns null and empty strings into null, e.g. "" gives null and "a" stays "a", so optional
     * fields are sent as absent rather than empty.
     */
    private static String formalValue(String value) {
        return (value == null || value.length() <= 0) ? null : value;
    }

    private ClientParam build() {
        Context context = BaseApplication.getAppContext();
        ClientParam params = new ClientParam();
        // Device clock plus CpConfig.time_deviation as a decimal string, e.g. 1000 with a
        // deviation of 50 gives "1050".
        params.app_create_time = String.valueOf(System.currentTimeMillis() + CpConfig.time_deviation);
        params.app_name = CpConfig.app_name;
        params.mobile_channel = CpConfig.mobile_channel;
        params.app_version = Utils.getVersion();
        params.app_source = CpConfig.app_source;
        // Sent as width*height, e.g. 1080*1920.
        params.screen_resolution = Utils.getScreenWidth() + "*" + Utils.getScreenHeight();
        params.longitude = CpConfig.longitude; // 经度
        params.latitude = CpConfig.latitude; // 纬度
        String operator = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != manager) {
            // Matching is by prefix: the SIM value must be a prefix of a listed code, so a full
            // five-digit value matches only its own code, and an empty or unlisted value leaves
            // operator null.
            String code = manager.getSimOperator();
            if (!TextUtils.isEmpty(code)) {
                if ("46000".startsWith(code) || "46002".startsWith(code)) {
                    operator = "CMCC";
                } else if ("46001".startsWith(code)) {
                    operator = "CUCC";
                } else if ("46003".startsWith(code)) {
                    operator = "CTCC";
                }
            }
        }
        params.service_providers = operator;
        params.location = formalValue(CpConfig.location);
        params.campain_id = CpConfig.campain_id;
        params.mobile_channel = CpConfig.mobile_channel;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network that is not Wi-Fi is reported as wwan; no active network gives
        // unconnected.
        NetworkInfo network = cm.getActiveNetworkInfo();
        String channel;
        if (network != null) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                channel = "wifi";
            } else {
                channel = "wwan";
            }
        } else {
            channel = "unconnected";
        }
        params.source_channel = channel;
        params.user_id = formalValue(CpConfig.userid);
        params.vipruid = formalValue(CpConfig.vipruid);
        params.warehouse = CpConfig.warehouse;
        params.start_from = client.start_from;
        params.device_token = CpConfig.device_token;
        String tmp = null;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = context.getContentResolver();
            final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers");
            // Queries the current APN row; if the query throws or returns null, the exception is
            // swallowed and apn stays null.
            cursor = resolver.query(PREFERRED_APN_URI, null, "current = ?", new String[] { "1" }, null);
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("apn");
                String name = cursor.getString(index);
                tmp = name;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                // Closes the cursor on both the normal and the exception path.
                cursor.close();
            }
        }
        params.apn = tmp;
        try {
            // Any exception while reading the device id, such as a missing permission, is
            // swallowed and leaves imei unset.
            params.imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        params.idfv = "";
        params.user_group = formalValue(CpConfig.user_group); // 用户组参数
        params.user_class = formalValue(CpConfig.user_class); // 用户等级
        params.push_flag = CpConfig.push_flag;

        return params;
    }

}
