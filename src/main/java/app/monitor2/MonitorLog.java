/*
 * Builds monitor log records from session, user, device and network state, then routes each one
 * either to batched logging or to the dispatcher. send fills an LMonitorParam, and sendMaps first
 * serialises its map arguments to JSON. The two remaining helpers fix the monitor name for common
 * technical reports and for component-failure reports.
 */
package app.monitor2;

import android.os.Build;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.logger.LogOption;
import com.synerel.sdk.logger.LogStatistics;
import com.synerel.sdk.logger.batch.BatchLogManager;
import com.synerel.sdk.logger.param.LMonitorParam;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import config.AppConfig;
import device.DeviceInfo2;
import dispatch.LogDispatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class MonitorLog {

    public static void send(String name, String data, String ext) {
        if (ext == null) {
            // A null ext becomes an empty string, while a null data value is passed on unchanged.
            ext = "";
        }

        LMonitorParam param = new LMonitorParam();
        param.session_id = AppConfig.sessionId;
        param.mars_cid = DeviceInfo2.getMid();

        param.user_id = AppConfig.userId;
        param.app_name = AppConfig.appName;
        param.app_type = "app";
        param.app_platform = "android";
        param.monitor_name = name;
        param.monitor_data = data;
        param.monitor_ext = ext;
        // monitor_time is SignedParams' elapsed time divided by 1000 with integer division, while
        // local_time keeps the raw currentTimeMillis value.
        param.monitor_time = Long.toString(SignedParams.getElapsedTime() / 1000);
        param.local_time = System.currentTimeMillis() + "";
        param.app_version = AppConfig.appVersion;
        param.network = NetworkUtils.getNetworkTypeName(BaseApplication.getAppContext());
        param.model = DeviceInfo2.getDeviceModel();
        param.os_version = Build.VERSION.RELEASE;
        param.rom = DeviceInfo2.getUserAgent();
        param.service = "vip.monitor.logger";
        // The negated slow-image setting is passed as LogOption's second argument. When the
        // setting is on, the record's string form is also written to the app log.
        boolean discard = !AppContext.getInstance().isSlowImageEnabled();

        param.setOption(new LogOption(1, discard, true, true));
        if (AppContext.getInstance().isSlowImageEnabled()) {
            String monitorStr = String.valueOf(param);
            AppLog.info(MonitorLog.class, "monitor content = " + monitorStr);
        }
        // Options that LogStatistics flags go to the batch manager; all others are handed straight
        // to LogDispatcher.
        if (LogStatistics.isOptionFlagged(param.getOption())) {
            BatchLogManager.record(param);
        } else {
            LogDispatcher.send(param);
        }
    }

    public static void sendMaps(String name, Map data, Map ext) {
        // A null map stays null and is not serialised. send then turns a null ext into an empty
        // string.
        String strData = data == null ? null : JsonUtils.toJson(data);
        String strExt = ext == null ? null : JsonUtils.toJson(ext);
        MonitorLog.send(name, strData, strExt);
    }

    public static void sendTechnicality(Map data) {
        MonitorLog.sendMaps("m_common_technicality", data, null);
    }

    public static void reportInitFailure(String msg) {
        // msg is stored as given, including when it is null.
        Map<String, String> data = new HashMap<>(4);
        data.put("component_name", "active_te_sdk_init_failed");
        data.put("msg", msg);
        MonitorLog.sendMaps("m_business_component", data, null);
    }

}
