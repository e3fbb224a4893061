/*
 * Answers questions about the running app through ActivityManager: whether a named activity class
 * is on top of the first task, whether a fragment and its activity can be used, and whether the
 * app's package owns a running task or service. isAppRun combines these checks, resolving the
 * package uid first and only then scanning tasks and services.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import androidx.fragment.app.Fragment;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class ActivityUtils {

    /**
     * 判断activity是否在stack的顶端
     */
    public static boolean isTopActivity(Activity activity) {
        String currentActivity = activity.getClass().getName();
        return isTopActivity(activity, currentActivity);
    }

    /**
     * 判断activity是否在stack的顶端
     */
    public static boolean isTopActivity(Context context, String name) {
        // Only the first running task is asked for. The match is a substring test on its top
        // activity's class name, so a name that is part of a longer class name also counts as on
        // top.
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if ((am.getRunningTasks(1).get(0)) != null) {
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            isTop = cn.getClassName().contains(name);
        }
        return isTop;
    }

    public static boolean isAcitivityLive(Fragment fragment, Activity activity) {
        // The fragment must be attached to its host and an activity reference must be given; the
        // activity's own lifecycle state is not checked.
        return fragment != null && fragment.isAdded() && activity != null;
    }

    public static boolean isAppRun(Context context) {
        // The package name is fixed here rather than taken from the context.
        String packName = "com.jalsalia.vswxk";
        boolean result = false;
        int uid = getPackageUid(context, packName);
        // A uid of -1 means the lookup failed, so neither scan runs and the result is false.
        if (uid > 0) {
            boolean a1 = isAppRunning(context, packName);
            boolean a2 = isProcessRunning(context, uid);
            if (a1 || a2) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isAppRunning(Context context, String packName) {
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined, and a task counts when its base activity belongs to the
        // package.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);
        if (list.size() > 0) {
            Iterator<ActivityManager.RunningTaskInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningTaskInfo info = iterator.next();
                String pkn = info.baseActivity.getPackageName();
                if (pkn.equals(packName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static int getPackageUid(Context context, String pkname) {
        // Stays -1 when the package is not found or the lookup throws, because the exception is
        // swallowed.
        int uid = -1;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkname, 0);
            if (null != info) {
                Log.d("getPackageUid", info.uid + "");
                uid = info.uid;
            }
        } catch (Exception e) {

        }
        return uid;
    }

    public static boolean isProcessRunning(Context context, int uid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 200 running services are scanned, and any one owned by the uid is enough.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(200);
        if (list.size() > 0) {
            Iterator<ActivityManager.RunningServiceInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo info = iterator.next();
                if (uid == info.uid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
