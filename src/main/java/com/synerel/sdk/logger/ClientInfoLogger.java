/*
 * Gathers app, user, device and network facts into one LClientParam, sends it through
 * LogDispatcher, and counts launches per calendar month in a cross-process KvStore. logClientInfo
 * is the only public entry. It builds the parameter on a lazily created shared instance;
 * logClientParam then resets the monthly counters when the month changes, increments the start
 * counter and dispatches. Values come from AppConfig statics, DeviceInfo2, DeviceInfoUtils, Build
 * fields and the connectivity, battery and storage services, read at call time.
 */
package com.synerel.sdk.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import app.gson.NetworkUtils2;
import config.AppConfig;
import device.DeviceInfo2;
import dispatch.LogDispatcher;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.CpuAbiUtil;
import com.synerel.sdk.base.utils.DeviceInfoUtils;
import com.synerel.sdk.logger.param.LClientParam;
import com.jalsalia.vswxk.commons.utils.KvStore;

import java.io.File;
import java.util.Calendar;

public class ClientInfoLogger {
    private static ClientInfoLogger instance;

    /**
     * Created on first use; the instance has no fields and exists only to reach the instance
     * methods.
     */
    private static ClientInfoLogger getInstance() {
        if (instance == null) {
            instance = new ClientInfoLogger();
        }
        return instance;
    }

    public static void logClientInfo(Context context, boolean isSlaved) {
        LClientParam clientParam = getInstance().buildClientParam(context, isSlaved);
        logClientParam(clientParam);
    }

    private static void logClientParam(LClientParam clientParam) {
        Calendar calendar = Calendar.getInstance();
        // app_create_time is read back as epoch milliseconds; a non-numeric value throws
        // NumberFormatException out of logClientInfo.
        calendar.setTimeInMillis(Long.parseLong(clientParam.app_create_time));
        // Calendar.MONTH is zero-based, so January gives a key ending in "-0"; the key only has to
        // change when the month does.
        String logMonth = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH);
        // On a new month the three counters are zeroed before start_time is incremented, so the
        // first launch of a month stores 1.
        if (!logMonth.equals(KvStore.getCrossProcess().getString("log_month"))) {
            KvStore.getCrossProcess().setLong("start_time", 0);
            KvStore.getCrossProcess().setLong("page_time", 0);
            KvStore.getCrossProcess().setLong("activity_time", 0);
            KvStore.getCrossProcess().setString("log_month", logMonth);
        }
        long startCount = KvStore.getCrossProcess().getLong("start_time");
        KvStore.getCrossProcess().setLong("start_time", startCount + 1);
        LogDispatcher.send(clientParam);
    }

    private LClientParam buildClientParam(Context context, boolean isSlaveDevice) {
        LClientParam eventParam = new LClientParam();

        // This elapsed time becomes app_create_time, which logClientParam later treats as a
        // millisecond timestamp.
        long ms = SignedParams.getElapsedTime();
        eventParam.app_create_time = ms + "";

        // 当前时间
        eventParam.local_time = System.currentTimeMillis() + "";
        eventParam.app_name = AppConfig.appName;
        //应用版本号
        eventParam.app_version = AppConfig.appVersion;
        eventParam.screen_resolution = DeviceInfo2.getScreenWidth() + "*"
                + DeviceInfo2.getScreenHeight();
        //获取运营商 (直接从NetworkUtils中获取)
        eventParam.service_providers = NetworkUtils2.getOperatorName();
        eventParam.session_id = AppConfig.sessionId;
        // nonEmptyOrNull turns "" into null, so an empty config value and a missing one end up the
        // same.
        eventParam.vipruid = nonEmptyOrNull(AppConfig.vipruid);
        eventParam.user_id = nonEmptyOrNull(AppConfig.userId);
        eventParam.mid = DeviceInfo2.getMid();
        eventParam.service = "mobile.clientbaseinfo.logger";

        // CPU_ABI2 is used only when the primary ABI string is empty.
        String cpuAbi = Build.CPU_ABI;
        if (TextUtils.isEmpty(cpuAbi)) {
            cpuAbi = Build.CPU_ABI2;
        }
        eventParam.cpu_arch = cpuAbi;

        //系统位
        eventParam.cpu_bit = CpuAbiUtil.getCpuBits();

        eventParam.rom = DeviceInfo2.getUserAgent();
        eventParam.battery = getBatteryLevel(context);
        eventParam.disk_usage = getDiskUsage(context);
        eventParam.user_group = nonEmptyOrNull(AppConfig.userGroup);
        eventParam.user_class = nonEmptyOrNull(AppConfig.userClass);
        eventParam.push_flag = AppConfig.pushFlag;
        eventParam.mobile_channel = AppConfig.mobileChannel;
        eventParam.app_source = AppConfig.appSource;
        eventParam.campain_id = AppConfig.campaignId;

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null) {
            // Any active network that is not Wi-Fi is labelled "wwan"; no active network gives
            // "unconnected".
            NetworkInfo.State mobile = netInfo.getType() == ConnectivityManager.TYPE_WIFI ?
                    NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
            eventParam.source_channel = (mobile == NetworkInfo.State.CONNECTED) ? "wwan" : "wifi";
        } else {
            //not connected
            eventParam.source_channel = "unconnected";
        }

        eventParam.warehouse = AppConfig.warehouse;
        eventParam.start_from = "0";
        //ext
        eventParam.device_token = AppConfig.deviceToken;

        LogOption logOption = new LogOption(1, true);
        eventParam.setOption(logOption);
        // The slave flag is written as the string "1" or "0".
        eventParam.getExtData().a = isSlaveDevice ? "1" : "0";
        eventParam.getExtData().c = DeviceInfo2.getMid();

        eventParam.getExtData().d = DeviceInfoUtils.getCpuHardware();
        eventParam.getExtData().e = DeviceInfoUtils.getScreenSizeInches(context);
        eventParam.getExtData().f = Build.DISPLAY;
        eventParam.getExtData().g = Build.BRAND;
        eventParam.getExtData().h = CpuAbiUtil.getCpuBits();
        eventParam.getExtData().i = DeviceInfoUtils.getCpuCount();
        eventParam.getExtData().j = DeviceInfoUtils.getCpuMaxFreq();
        eventParam.getExtData().k = DeviceInfoUtils.getTotalMemoryGb(context);
        eventParam.getExtData().l = DeviceInfo2.getHuaweiOsBrand();
        eventParam.getExtData().m = DeviceInfo2.getHarmonyVersion();
        return eventParam;
    }

    private static String nonEmptyOrNull(String val) {
        if (val != null && val.length() > 0) {
            return val;
        }
        return null;
    }

    /**
     * 获取电池
     *
     * @param context
     */
    private int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Reads the remaining battery capacity as an integer percentage from BatteryManager.
        int l = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        return l;
    }


    private int getDiskUsage(Context context) {
        File file = DeviceInfo2.getAppFilesDir(context);
        StatFs stat = new StatFs(file.getAbsolutePath());
        // 磁盘总空间(byte)
        long totalSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // 空闲空间(byte)
        long freeSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        // Gives the percent of space in use, truncated: 1000 blocks with 250 available give 100 *
        // (1 - 0.25) = 75. Available blocks are those open to the app, which can be fewer than all
        // free blocks.
        return (int) (100 * (1 - freeSize * 1f / totalSize));
    }

}
