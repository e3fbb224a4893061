/*
 * Stateless helpers for an app-list feature and its logging. The launcher-app path queries
 * launchable activities, keeps one entry per package, looks up each package's PackageInfo and maps
 * the result to InstalledApp. Other helpers check whether a timestamp falls on the current local
 * day, build the common log fields and convert loosely typed values to Float.
 */
package com.jalsalia.vswxk.smartmate.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import androidx.core.content.pm.PackageInfoCompat
import app.res3.SessionUtils
import com.jalsalia.vswxk.smartmate.bean.InstalledApp
import device.DeviceInfo2
import config.AppConfig
import java.util.Calendar

object SmartUtils {

    @JvmStatic
    fun isToday(lastUpdate: Long): Boolean {
        // Both calendars use the default time zone, so "today" means the device's local calendar
        // day.
        val recordCal = Calendar.getInstance().apply { timeInMillis = lastUpdate }
        val nowCal = Calendar.getInstance()

        // The year must match as well because DAY_OF_YEAR repeats every year; for example, 1
        // January of any two years both give day 1.
        return nowCal.get(Calendar.YEAR) == recordCal.get(Calendar.YEAR) &&
                nowCal.get(Calendar.DAY_OF_YEAR) == recordCal.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 获取当前设备所有带启动入口的已安装 APP
     * @param context 传入 Application 上下文即可，如 getApplication()
     */
    fun getApps(context: Context): List<InstalledApp> {
        val mainIntent = Intent(Intent.ACTION_MAIN)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        // 获取带有桌面图标(Launcher category)的应用列表
        val appList: List<ResolveInfo> = context.packageManager.queryIntentActivities(mainIntent, 0)

        // 使用 Set 来去重，防止同一个包名有多个启动 Activity (比如应用分身、多入口) 导致列表重复
        val uniquePackageNames = HashSet<String>()
        val uniqueAppList = mutableListOf<ResolveInfo>()

        // The first ResolveInfo for each package wins, in the order that queryIntentActivities
        // returned them.
        for (appinfo in appList) {
            // 如果 add 返回 true，说明这个包名是第一次出现，保留
            if (uniquePackageNames.add(appinfo.activityInfo.packageName)) {
                uniqueAppList.add(appinfo)
            }
        }

        // 将 ResolveInfo 映射为 InstalledApp 对象，查询失败的包被跳过
        return uniqueAppList.mapNotNull { appinfo ->
            val packageName = appinfo.activityInfo.packageName
            try {
                // 加上 GET_META_DATA 标志 (值 128)
                val packageInfo = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                }

                // The label comes from the launcher activity's ApplicationInfo, so no separate
                // application lookup is needed.
                InstalledApp(
                    appName = context.packageManager.getApplicationLabel(appinfo.activityInfo.applicationInfo).toString(),
                    packageName = packageName,
                    versionCode = PackageInfoCompat.getLongVersionCode(packageInfo),
                    versionName = packageInfo.versionName ?: "",
                    firstInstallTime = packageInfo.firstInstallTime,
                    lastUpdateTime = packageInfo.lastUpdateTime
                )
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    /**
     * 获取打日志所需的公共基础参数
     */
    fun getLogCommons(): Map<String, String> {
        // The values are read from the singletons on every call, so session, user and device
        // fields reflect their state at call time.
        return mapOf(
            "service" to "mobile.edge.feature.logger",
            "session_id" to AppConfig.sessionId, // 会话 ID
            "mid" to DeviceInfo2.getMid(),     // 设备 ID
            "vipruid" to SessionUtils.getCurrentUser().getBindUseId(),     // 登录用户 ID
            "app_name" to "weixiangke_android", // App 名字
            "app_version" to DeviceInfo2.getAppVersionName(), // 版本号
            "fdc_area_id" to DeviceInfo2.getCityId()  // 分区 ID
        )
    }

    /**
     * 安全地将未知类型转换为 Float，解析失败返回 null，避免抛出异常
     */
    fun Any?.safeToFloat(): Float? {
        return when (this) {
            null -> null
            is Float -> this
            is Double -> this.toFloat()
            is Int -> this.toFloat()
            is Long -> this.toFloat()
            is Short -> this.toFloat()
            is Byte -> this.toFloat()
            is String -> runCatching { this.toFloat() }.getOrNull()
            else -> null
        }
    }

}
