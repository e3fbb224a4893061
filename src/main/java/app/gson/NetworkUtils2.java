/*
 * Reports connectivity facts for the app: active network info, Wi-Fi status, a coarse network-type
 * label, the SIM operator code and carrier name, and DNS lookups. Host lookups and the SIM
 * operator code are cached in static fields shared by all callers, and clearSimOperatorCache
 * forces the next operator query to go back to TelephonyManager. getNetworkType relies on
 * isWifiConnected and getActiveNetworkInfo, and getOperatorName relies on getSimOperatorCode.
 */
package app.gson;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;

import device.DeviceInfo2;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public abstract class NetworkUtils2 {

    // 网络状态检测
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager cm;
        // Returns null when the ConnectivityManager cannot be obtained or there is no active
        // network; the warning is logged under the DeviceInfo2 tag.
        try {
            cm = NetworkUtils2.getConnectivityManager(context);
        } catch (Exception e) {
            Log.w(DeviceInfo2.class.getSimpleName(), e);
            cm = null;
        }
        return cm != null ? cm.getActiveNetworkInfo() : activeNetworkInfo;
    }

    // 网络状态检测
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Maps a host name to its resolved address string. Entries are only ever added, never removed,
     * so a resolved address is reused for the rest of the process lifetime.
     */
    private static final ConcurrentHashMap hostCache = new ConcurrentHashMap();

    public static String resolveHost(String host) {
        if (TextUtils.isEmpty(host)) return "";
        // A cached host skips the DNS lookup entirely and returns the stored address.
        boolean cached = isHostCached(host);
        if (!cached) {
            try {
                // This is a blocking DNS lookup on the calling thread. Failures, including
                // Android's refusal of network access on the main thread, are caught and logged.
                InetAddress inetAddress = InetAddress.getByName(host);
                if (inetAddress != null) {
                    String hostAddress = inetAddress.getHostAddress();
                    if (!TextUtils.isEmpty(hostAddress)) {
                        hostCache.put(host, hostAddress);
                        return hostAddress;
                    }
                }
            } catch (Exception e) {
                Log.w(NetworkUtils2.class.getSimpleName(), e);
            }
        }
        // Reached on a cache hit or after a failed lookup; for an uncached host that failed to
        // resolve, this yields null.
        return (String) hostCache.get(host);
    }

    /**
     * Every path that cannot prove a mobile connection reports WIFI, including a missing context
     * and an exception.
     */
    public static String getNetworkType() {
        final Context context = BaseApplication.getAppContext();
        if (context == null) {
            return "WIFI";
        }
        String netType = "WIFI";
        try {
            boolean wifiConnected = isWifiConnected(context);
            if (wifiConnected) {
                netType = "WIFI";
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = null;
                NetworkInfo info = null;
                if (cm != null) {
                    // The variable named wifi holds the mobile network's info, while the subtype
                    // below comes from the active network.
                    wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    info = cm.getActiveNetworkInfo();
                }

                if (info == null) {
                    netType = "WIFI";
                } else if (wifi == null) {
                    netType = "WIFI";
                } else if (wifi.getState() != NetworkInfo.State.CONNECTED && wifi.getState() != NetworkInfo.State.CONNECTING) {
                    netType = "WIFI";
                } else {
                    // Each listed subtype maps to a generation label; for example, EDGE gives 2G,
                    // HSPAP gives 3G and LTE gives 4G.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            netType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netType = "2G";
                            break;
                        default:
                            // Handles subtypes not listed above. Zero or negative falls back to
                            // WIFI, and 20 is TelephonyManager's NR value and yields 5G. Any other
                            // positive value, such as 19, yields 4G.
                            if (info.getSubtype() <= 0) {
                                netType = "WIFI";
                                break;
                            }
                            // 5G 的取值为 20，其他未知的正值按 4G 处理
                            int NETWORK_TYPE_5G = info.getSubtype();
                            if (NETWORK_TYPE_5G == 20) {
                                netType = "5G";
                            } else {
                                netType = "4G";
                            }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(DeviceInfo2.class.getSimpleName(), e);
        }
        return netType;
    }


    /**
     * 获取运营商名称
     */
    public static String getOperatorName() {
        // Translates the MCC+MNC code into a carrier name; for example, 46001 becomes 中国联通.
        // Unlisted codes are returned unchanged, and an unavailable code returns an empty string.
        String operator = getSimOperatorCode();
        if (!TextUtils.isEmpty(operator)) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                    operator = "中国移动";
                    break;
                case "46001":
                    operator = "中国联通";
                    break;
                case "46003":
                case "46011":
                    operator = "中国电信";
                    break;
            }
        }
        return operator;
    }

    /**
     * Null or empty means the code has not been queried yet. The sentinel noSimOperator records a
     * query that found no usable code, so later calls return an empty string without asking again.
     */
    private static String operatorCode;

    public static String getSimOperatorCode() {
        if (!TextUtils.isEmpty(operatorCode)) {
            return "noSimOperator".equals(operatorCode) ? "" : operatorCode;
        }
        String operator = "";
        // If TelephonyManager is null or an exception occurs, nothing is cached, so this call
        // returns an empty string and the next call queries again.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            AppLog.info(NetworkUtils2.class, "-----------------getSimOperator---");
            if (telephonyManager != null) {
                String simOperator = telephonyManager.getSimOperator();
                // Only the first five characters are kept, the MCC plus a two-digit MNC, so 460011
                // becomes 46001. Shorter or null values store the sentinel instead.
                if (simOperator != null && simOperator.length() >= 5) {
                    operator = simOperator.substring(0, 5);
                    operatorCode = operator;
                } else {
                    operatorCode = "noSimOperator";
                }
            }
        } catch (Exception e) {
            Log.w(NetworkUtils2.class.getSimpleName(), e);
        }
        return operator;
    }

    public static boolean isHostCached(String host) {
        return host != null && hostCache.containsKey(host);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(context);
        // True only for an active network that is available, connected and of Wi-Fi type; a null
        // network gives false.
        return info != null && info.isAvailable() && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 清除sim卡运营商缓存
     */
    public static void clearSimOperatorCache() {
        // Resetting to null makes the next getSimOperatorCode call query TelephonyManager again,
        // replacing either a stored code or the sentinel.
        operatorCode = null;
    }
}
