package com.ralvevo.acsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;

public abstract class AppInfoHelper {
    /**
     * Returns null with no context; an exception from the lookup is logged and also yields null.
     */
    public static final ApplicationInfo loadApplicationInfo() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            Context appContext = AcSdkReporter.getAppContext();
            result = Result.constructor_impl(appContext != null ? appContext.getApplicationInfo() : null);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        ApplicationInfo applicationInfo = null;
        Throwable exceptionOrNull = Result.exceptionOrNull_impl(result);
        if (exceptionOrNull == null) {
            applicationInfo = (ApplicationInfo) result;
        } else {
            AcLog.logException(exceptionOrNull);
        }
        return applicationInfo;
    }

    /**
     * Cached after the first read, including a null from a read before the context exists.
     */
    public static final Lazy<ApplicationInfo> applicationInfoLazy = LazyKt.lazy(AppInfoHelper::loadApplicationInfo);

    /**
     * Never returns null: a missing context or package name gives "", and exceptions are logged.
     */
    public static final String loadPackageName() {
        Object result;
        String string;
        try {
            Result.Companion companion = Result.Companion;
            Context appContext = AcSdkReporter.getAppContext();
            String packageName = appContext != null ? appContext.getPackageName() : null;
            if (packageName == null) {
                string = "";
            } else {
                string = packageName;
            }
            result = Result.constructor_impl(string);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        String str = "";
        Throwable exceptionOrNull = Result.exceptionOrNull_impl(result);
        if (exceptionOrNull == null) {
            str = (String) result;
        } else {
            AcLog.logException(exceptionOrNull);
        }
        return str;
    }

    public static final Lazy<String> packageNameLazy = LazyKt.lazy(AppInfoHelper::loadPackageName);

    public static final String loadAppLabel() {
        String str;
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            ApplicationInfo applicationInfo = applicationInfoLazy.getValue();
            Context context = null;
            int labelRes = applicationInfo != null ? applicationInfo.labelRes : -1;
            // 0 means no label resource. With no ApplicationInfo, -1 reaches getString, and the
            // resulting exception is caught.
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
            result = Result.constructor_impl(str);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // A failed lookup yields an empty label without logging.
        return (String) (Result.exceptionOrNull_impl(result) == null ? result : "");
    }

    /**
     * Computed once; the first read also resolves applicationInfoLazy.
     */
    public static final Lazy<String> appLabelLazy = LazyKt.lazy(AppInfoHelper::loadAppLabel);

    public static String getPackageName() {
        return packageNameLazy.getValue();
    }

    public static String getAppLabel() {
        return appLabelLazy.getValue();
    }

    public static int getUid() {
        // Not cached; read from the process on every call.
        return android.os.Process.myUid();
    }
}
