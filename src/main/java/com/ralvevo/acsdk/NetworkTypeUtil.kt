/*
 * Turns the device's active network into a short label string for reports. On Android Q and later
 * it reads the transport capabilities of the active network. On older versions it checks
 * ACCESS_NETWORK_STATE, reads NetworkInfo and, for mobile connections, passes it to
 * getMobileGeneration to name a generation. A missing context, service, network or permission, or
 * any exception, yields an empty string instead of an error.
 */
package com.ralvevo.acsdk

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

internal object NetworkTypeUtil {

    // 获取当前网络类型名称：
    // - Android Q 及以上根据传输类型返回 WIFI / MOBILE / ETHERNET
    // - 更低版本移动网络返回 2G/3G/4G/5G，其他返回 NetworkInfo.getTypeName()
    // - 无权限、无可用网络或异常时返回空字符串
    fun getNetworkType(): String {
        return try {
            // Each early return here leaves getNetworkType itself with "", skipping the rest of
            // the try.
            val context = AcSdkReporter.getAppContext() ?: return ""
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return ""

            // The explicit permission check covers only the pre-Q branch; on Q and later a
            // SecurityException would land in the catch below and also give "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val network = manager.activeNetwork ?: return ""
                val caps = manager.getNetworkCapabilities(network) ?: return ""
                // Branch order decides mixed cases: a network that reports both Wi-Fi and cellular
                // transports is labelled WIFI, and other transports give "".
                when {
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                    else -> ""
                }
            } else {
                if (!StorageUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) return ""
                val info = manager.activeNetworkInfo
                if (info == null || !info.isAvailable) return ""
                // Non-mobile connections return the platform's typeName unchanged.
                if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    getMobileGeneration(info)
                } else {
                    info.typeName
                }
            }
        } catch (e: Throwable) {
            AcLog.logException(e)
            ""
        }
    }

    /**
     * Checks NR before the when, then maps known subtype codes to 2G, 3G or 4G. Unknown codes fall
     * back to subtypeName: a blank name gives "", the three names below match case-insensitively
     * to "3G" (so "td-scdma" gives "3G"), and any other name passes through unchanged.
     */
    fun getMobileGeneration(info: NetworkInfo): String {
        val subtype = info.subtype
        if (subtype == TelephonyManager.NETWORK_TYPE_NR) return "5G"
        return when (subtype) {
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_IDEN -> "2G"

            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA -> "3G"

            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            else -> {
                when {
                    info.subtypeName.isNullOrBlank() -> ""
                    info.subtypeName.equals("TD-SCDMA", true) ||
                        info.subtypeName.equals("WCDMA", true) ||
                        info.subtypeName.equals("CDMA2000", true) -> "3G"
                    else -> info.subtypeName
                }
            }
        }
    }
}
