/*
 * Keeps process-wide app state in one lazily created instance: the Application and current
 * Activity, cached screen density and width, location strings, network and device flags, and
 * config models. Setters fill this state from outside. Getters either return the stored value or,
 * for density, width, latitude and longitude, load it on first use and cache it. The Application
 * must be set before any getter that reads resources or the application context, because those
 * getters use it without a null check; isLowDevice is the only such reader that tolerates a
 * missing Application.
 */
package com.jalsalia.vswxk.commons.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalsalia.vswxk.commons.model.LowDeviceConfigModel;
import com.jalsalia.vswxk.commons.model.WeakNetworkConfigModel;

public class AppContext {

    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed object from
     * another thread.
     */
    private static volatile AppContext instance;
    private Application application;
    private Activity currentActivity;
    private String pushToken;
    private String deviceToken;
    private int screenWidth;
    private int screenHeight;
    private float density;
    private String latitude;
    private String longitude;
    private String weakNetworkFlag;

    private String versionName;

    public boolean loggingEnabled;

    private boolean optimizeEnabled;

    private boolean slowImageEnabled;

    private WeakNetworkConfigModel weakNetworkConfig;

    private boolean debuggable;


    private String channelCode;

    private LowDeviceConfigModel lowDeviceConfig;

    /**
     * The unlocked read skips the lock once the instance exists; the second read inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static AppContext getInstance() {
        AppContext result = instance;
        if (result == null) {
            synchronized (AppContext.class) {
                result = instance;
                if (instance == null) {
                    result = new AppContext();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Empty strings and zeros mark values that are not loaded yet, which the lazy getters test
     * for; the weak network flag starts as "0" and logging starts on.
     */
    public AppContext() {
        latitude = "";
        longitude = "";
        pushToken = "";
        deviceToken = "";
        density = 0;
        screenWidth = 0;
        screenHeight = 0;
        optimizeEnabled = true;
        slowImageEnabled = false;
        weakNetworkFlag = "0";
        loggingEnabled = true;
    }

    public Application getApplication() {
        return application;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Context getAppContext() {
        return application.getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public DisplayMetrics getDisplayMetrics() {
        return application.getResources().getDisplayMetrics();
    }

    public LowDeviceConfigModel getLowDeviceConfig() {
        return lowDeviceConfig;
    }

    public float getDensity() {
        // Zero means not cached yet; if the metrics themselves report 0, they are read again on
        // every call.
        if (density == 0) {
            density = getDisplayMetrics().density;
        }
        return density;
    }

    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public WeakNetworkConfigModel getWeakNetworkConfig() {
        return weakNetworkConfig;
    }

    public String getLatitude() {
        // An empty or null value triggers a read from the cross-process store with a null default,
        // so when nothing is stored the getter returns null and tries the store again on the next
        // call.
        if (TextUtils.isEmpty(latitude)) {
            latitude = KvStore.getCrossProcess().getString("BD_MAP_LATITUDE", null);
        }
        return latitude;
    }

    public String getLongitude() {
        // Same lazy load as getLatitude, under its own key.
        if (TextUtils.isEmpty(longitude)) {
            longitude = KvStore.getCrossProcess().getString("BD_MAP_LONGITUDE", null);
        }
        return longitude;
    }

    public boolean isSlowImageEnabled() {
        return slowImageEnabled;
    }

    public boolean isOptimizeEnabled() {
        return optimizeEnabled;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Whether the system reports this device as low on memory (a low-end device).
     */
    public boolean isLowDevice() {
        // With no Application set the system service can't be asked, so the device is treated as
        // not low-end.
        if (application == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public boolean isWeakNetwork() {
        // Only the exact string "1" counts as weak; null, "0" or anything else does not.
        return TextUtils.equals(weakNetworkFlag, "1");
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setSlowImageEnabled(boolean slowImageEnabled) {
        this.slowImageEnabled = slowImageEnabled;
    }

    public void setOptimizeEnabled(boolean optimizeEnabled) {
        this.optimizeEnabled = optimizeEnabled;
    }

    public void setWeakNetworkFlag(String weakNetworkFlag) {
        this.weakNetworkFlag = weakNetworkFlag;
    }

    public void setLowDeviceConfig(LowDeviceConfigModel lowDeviceConfig) {
        this.lowDeviceConfig = lowDeviceConfig;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setWeakNetworkConfig(WeakNetworkConfigModel weakNetworkConfig) {
        this.weakNetworkConfig = weakNetworkConfig;
    }
}
