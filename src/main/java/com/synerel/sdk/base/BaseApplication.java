package com.synerel.sdk.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * The app's Application base. It keeps the one application instance for the static
 * {@link #getAppContext()} that utilities all over the app use, and a main-thread handler.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private static volatile Handler handler;

    /** The application instance; set as soon as the base context is attached. */
    public static BaseApplication getAppContext() {
        return instance;
    }

    /** A handler on the main thread. */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (BaseApplication.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
    }

    /** True when this process is the app's main process (its name is the package name). */
    public boolean isMainProcess() {
        String processName = getCurrentProcessName();
        return processName == null || processName.equals(getPackageName());
    }

    private String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
