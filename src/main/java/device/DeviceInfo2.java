/*
 * Supplies device, app and environment values from static helpers, several backed by the
 * cross-process KvStore. The device token and mid are cached in static fields after first lookup,
 * and are generated and persisted only when the stored privacy flag reads false. Version name is
 * cached once read successfully. The string checks isEmpty and hasText serve the other methods as
 * shared guards.
 */
package device;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.device.DeviceIds;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.SharedPrefsStore;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.File;
import java.util.Random;

public abstract class DeviceInfo2 {
    private static String deviceToken;
    private static final Random random = new Random();

    public static String getDeviceToken(){
        Application application=BaseApplication.getAppContext();
        // An absent or empty cached token triggers a store lookup on every call until a non-empty
        // value is found.
        if (isEmpty(deviceToken)){
            deviceToken= KvStore.getCrossProcess().getString("VIPS_statistics_DEVICE_TOKEN",null);
            //如果隐私协议未同意，那么不去读取token值
            if (isEmpty(deviceToken)&&!KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true)){
                deviceToken= DeviceIds.getSaltedDeviceUuid(application,"weixiangke_android").toString();
                KvStore.getCrossProcess().setString("VIPS_statistics_DEVICE_TOKEN",deviceToken);
            }
        }
        return deviceToken;
    }
    
    public static String getCityId() {
        // Falls back from city to province id; for example, city 0 and province 5 yields "5", and
        // both 0 yields the fixed default.
        int cityId = KvStore.getCrossProcess().getInt("jalsalia_city_id");
        if (cityId == 0) {
            cityId = KvStore.getCrossProcess().getInt("jalsalia_province_id");
        }
        return cityId != 0 ? String.valueOf(cityId) : "104104";

    }

    public static String getHuaweiOsBrand(){
        String osBrand = "";
        try {
            // Looked up by reflection; any Throwable, including a missing class on other devices,
            // leaves the empty string.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The class object is passed as receiver, which a static method ignores.
            Object osBrandObject = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            osBrand=osBrandObject.toString();
        } catch(Throwable e) {
        }
        return osBrand;
    }

    public static String getHarmonyVersion() {
        String version = "";
        try {
            Class paramClass = Class.forName("ohos.system.Parameters");
            // Reads a system parameter through reflection; returns "" wherever the class or call
            // is unavailable.
            Object versionObject = paramClass.getMethod("get",String.class).invoke(paramClass,"hw_sc.build.platform.version");
            version = versionObject.toString();
        } catch (Throwable e) {
        }
        return version;
    }
    


    /**
     * 移动端标识mid，未缓存时从存储读取
     */
    private static String mid;
    public static String getMid(){
        if (isEmpty(mid)) {
            Application application=BaseApplication.getAppContext();
            mid= KvStore.getCrossProcess().getString("VIPS_statistics_MID",null);
            //如果隐私协议未同意，那么不去读取mid的值
            if (isEmpty(mid)) {
                // Same privacy gate as getDeviceToken: only an explicitly stored false lets a new
                // unsalted device UUID be generated.
                if (!KvStore.getCrossProcess().getBool("KEY_PRIVACY_POLICY_TIPS", true)){
                    mid=DeviceIds.getDeviceUuid(application).toString();
                    //将mid存入kvStore
                    KvStore.getCrossProcess().setString("VIPS_statistics_MID",mid);
                }
            }
            // Mirrors whatever mid now holds into SharedPrefsStore, including null when no value
            // was generated.
            SharedPrefsStore.getInstance().putString("VIPS_statistics_MID",mid);
        }
        return mid;
    }

    public static int getScreenWidth(){
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(){
        return BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceModel() {
        String model;
        try {
            model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                // Lower-cased so callers compare models case-insensitively; an empty or failing
                // Build.MODEL gives "".
                return model.toLowerCase();
            }
        } catch (Exception e) {
            AppLog.error(DeviceInfo2.class,e.getMessage());
        }
        return "";
    }

    public static String getUserAgent(){
        String userAgent = System.getProperty("http.agent", "");
        return userAgent;
    }

    private static String versionName;
    /**
     * 获取当前应用程序的版本号。
     *
     * @return 当前应用的版本号，失败返回"Unknown"
     */
    public static String getAppVersionName(){
        if (versionName != null) {
            return versionName;
        }
        // Failures are not cached, so a later call retries the PackageManager lookup.
        synchronized (DeviceInfo2.class) {
            Context context = BaseApplication.getAppContext();
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                if ((packageInfo == null) || isEmpty(packageInfo.versionName)){
                    return "Unknown";
                }
                versionName=packageInfo.versionName;
                return versionName;
            } catch (Exception e) {
                Log.w(DeviceInfo2.class.getSimpleName(), e);
                return "Unknown";
            }
        }
    }

    /**
     * 获取app files目录，优先外部存储具体包名路径
     * @param ctx Context
     * @return File
     */
    public static File getAppFilesDir(Context ctx) {
        // External storage can be unavailable, giving null, so internal storage is the fallback.
        File cacheDir = ctx.getExternalFilesDir(null);
        if (cacheDir == null) {
            cacheDir = ctx.getFilesDir();
        }
        return cacheDir;
    }

    /**
     * 判断两个字符串是否相等，两者均为null时视为相等
     */
    public static boolean stringsEqual(String A, String B) {
        if (A != null) {
            return A.equals(B);
        }
        return B == null;
    }

    public static boolean isNetworkConnected() {
        // Starts true so that any exception during the check reports the network as connected.
        boolean connected = true;
        try {
            Context gContext = BaseApplication.getAppContext();
            ConnectivityManager mConnectivityManager = (ConnectivityManager) gContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null) {
                return false;
            }
            NetworkInfo[] mArrNetWorkInfo = mConnectivityManager.getAllNetworkInfo();
            // True as soon as any interface is CONNECTED; an empty array gives false.
            for (NetworkInfo mNetworkInfo : mArrNetWorkInfo) {
                if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }
        return connected;
    }


    public static boolean isEmpty(Object obj) {
        // Non-strings only match through equals, so e.g. an Integer 0 is not empty.
        return obj == null || obj == "" || obj.equals("");
    }

    /**
     * obj不是null，且不是empty
     */
    public static boolean hasText(String obj) {
        if (obj == null || obj.equals("")) return false;
        // Whitespace-only input such as "  " trims to empty and yields false.
        String txt = obj.trim();
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        return true;
    }

}
