/*
 * Sends SDK log messages to android.util.Log, but only while AppContext's isSlowImageEnabled flag
 * is set; otherwise every method does nothing. Messages carry the caller class's simple name,
 * except info and infoWithTag. debug, errorWithCause, info and infoWithTag also append the file,
 * line and method of the calling code, found by walking the current thread's stack.
 */
package com.synerel.sdk.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jalsalia.vswxk.commons.utils.AppContext;

public abstract class AppLog {

    private static final String LOG_TAG = "wxk_log";
    /**
     * 都为sdk提供log接口
     *
     * @param cls
     * @param msg
     */
    public static void debug(Class<?> cls, String msg) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.d(LOG_TAG, appendCallerInfo(">>>>>>>>>>>" + cls.getSimpleName() + " " + msg));
        }
    }

    public static void error(Class<?> cls, String msg) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " " + msg);
        }
    }

    public static final void errorWithCause(Class<?> cls, String msg, Throwable cause) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.e(LOG_TAG, appendCallerInfo(">>>>>>>>>>>" + cls.getSimpleName() + " " + msg), cause);
        }
    }

    public static void errorWithThrowable(Class<?> cls, Throwable throwable) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + cls.getSimpleName() + " ", throwable);
        }
    }

    /**
     * Takes stack index 4 as the frame of the code that called the public logging method, and
     * steps one frame further out when that frame is in MyLog.java. For example, "Foo msg" becomes
     * "Foo msg[(Foo.java:42)#bar]". With fewer than five frames the message is returned unchanged.
     */
    private static String appendCallerInfo(String msg) {
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        if (stackTraces == null || stackTraces.length < 5) {
            return msg;
        }
        StackTraceElement target = stackTraces[4];
        if (TextUtils.equals(target.getFileName(), "MyLog.java")) {
            target = stackTraces[5];
        }
        return new StringBuilder(msg).append("[(").append(target.getFileName())
                .append(":").append(target.getLineNumber()).append(")#")
                .append(target.getMethodName()).append("]").toString();
    }

    public static void info(Class<?> cls, String msg) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            // Unlike the other methods, uses the class's canonical name as the tag instead of the
            // shared tag, and adds no name prefix.
            Log.i(cls.getCanonicalName(), appendCallerInfo(msg));
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (AppContext.getInstance().isSlowImageEnabled()) {
            Log.i(tag, appendCallerInfo(msg));
        }
    }

}
