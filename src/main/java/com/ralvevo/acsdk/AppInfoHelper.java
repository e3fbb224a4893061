/*
 * Reads application facts through the context from AcSdkReporter.getAppContext(): application
 * info, package name and display label. Each is loaded once through a Kotlin lazy on first access.
 * The label loader reads the lazily loaded application info, so asking for the label also loads
 * and fixes that info. Every loader catches any Throwable and falls back to null or an empty
 * string. Because the lazy stores that fallback, a first read made while no context is available
 * keeps the empty result for the rest of the process. The uid is read fresh on each call.
 */
package com.ralvevo.acsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AppInfoHelper {
    public static final ApplicationInfo loadApplicationInfo() {
        try {
            Context appContext = AcSdkReporter.getAppContext();
            return appContext != null ? appContext.getApplicationInfo() : null;
        } catch (Throwable th) {
            AcLog.logException(th);
            return null;
        }
    }

    /**
     * The default Kotlin lazy is synchronized, so concurrent first reads run the loader only once.
     */
    public static final Lazy<ApplicationInfo> applicationInfoLazy = LazyKt.lazy(AppInfoHelper::loadApplicationInfo);

    public static final String loadPackageName() {
        try {
            Context appContext = AcSdkReporter.getAppContext();
            String packageName = appContext != null ? appContext.getPackageName() : null;
            // A null context or null name becomes the empty string, so callers never get null.
            return packageName == null ? "" : packageName;
        } catch (Throwable th) {
            AcLog.logException(th);
            return "";
        }
    }

    public static final Lazy<String> packageNameLazy = LazyKt.lazy(AppInfoHelper::loadPackageName);

    public static final String loadAppLabel() {
        String str;
        try {
            ApplicationInfo applicationInfo = applicationInfoLazy.getValue();
            Context context = null;
            // A labelRes of 0 means the label has no string resource, so context stays null and
            // the result is the empty string.
            int labelRes = applicationInfo != null ? applicationInfo.labelRes : -1;
            if (labelRes != 0) {
                context = AcSdkReporter.getAppContext();
            }
            str = null;
            if (context != null) {
                str = context.getString(labelRes);
            }
            if (str == null) {
                str = "";
            }
            return str;
        } catch (Throwable th) {
            // A failed lookup yields an empty label without logging.
            return "";
        }
    }

    public static final Lazy<String> appLabelLazy = LazyKt.lazy(AppInfoHelper::loadAppLabel);

    public static String getPackageName() {
        return packageNameLazy.getValue();
    }

    public static String getAppLabel() {
        return appLabelLazy.getValue();
    }

    public static int getUid() {
        return android.os.Process.myUid();
    }
}
