/*
 * Logging front end over android.util.Log that always uses the tag "VSLog". Every call is dropped
 * unless a flag, read once when the class loads, is true. The short-named methods (a, d, e, c,
 * exception, logException) forward to the level methods. appendCallerInfo adds a suffix naming a
 * source file, line number and method taken from the current stack.
 */
package com.jalsalia.vswxk.commons.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * log
 */
public abstract class VSLog {

    /**
     * Read once during class initialization, so changing the setting later has no effect on
     * logging. AppContext.getInstance() must already be usable the first time VSLog is touched.
     */
    private static final boolean enabled = AppContext.getInstance().isSlowImageEnabled();

    private static String getTag() {
        return "VSLog";
    }

    public static void verbose(final String message) {
        if (enabled) {
            Log.v(getTag(), message);
        }
    }

    public static void verbose(final String message, final Throwable throwable) {
        if (enabled) {
            Log.v(getTag(), message, throwable);
        }
    }

    public static void debug(final String message) {
        if (enabled) {
            Log.d(getTag(), message);
        }
    }

    public static void debug(final String message, final Throwable throwable) {
        if (enabled) {
            Log.d(getTag(), message, throwable);
        }
    }

    public static void info(final String message) {
        if (enabled) {
            Log.i(getTag(), message);
        }
    }

    public static void info(final String message, final Throwable throwable) {
        if (enabled) {
            Log.i(getTag(), message, throwable);
        }
    }

    public static void warn(final String message) {
        if (enabled) {
            Log.w(getTag(), message);
        }
    }

    public static void warn(final String message, final Throwable throwable) {
        if (enabled) {
            Log.w(getTag(), message, throwable);
        }
    }

    public static void error(final String message) {
        if (enabled) {
            Log.e(getTag(), message);
        }
    }

    public static void error(final String message, final Throwable throwable) {
        if (enabled) {
            Log.e(getTag(), message, throwable);
        }
    }

    /**
     * Logs the class's simple name as the message, together with the throwable's stack trace.
     */
    public static void error(final Class clazz , final Throwable throwable) {
        if (enabled) {
            Log.e(getTag(), clazz.getSimpleName() , throwable);
        }
    }

    /**
     * Maps to the verbose level.
     */
    public static void a(final String message) {
        verbose(message);
    }

    public static void d(final String message) {
        debug(message);
    }

    public static void e(final String message, final Throwable throwable) {
        error(message, throwable);
    }

    /**
     * Forwards to error(Class, Throwable).
     */
    public static void c(final Class clazz, final Throwable throwable) {
        error(clazz, throwable);
    }

    public static void exception(final String message, final Throwable throwable) {
        error(message, throwable);
    }

    public static void logException(final Class clazz, final Throwable throwable) {
        error(clazz, throwable);
    }

    /**
     * 输出日志时添加调用者信息
     */
    public static String appendCallerInfo(final String message) {
        String callerMsg = "";
        // Takes stack element 4 as the caller. If that frame is in VSLog.java, it takes element 5
        // instead, skipping the logging wrapper.
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length >= 5) {
            StackTraceElement trace = traces[4];
            if (TextUtils.equals(trace.getFileName(), "VSLog.java")) {
                trace = traces[5];
            }
            // Example: "load" becomes "load[(Foo.java:42)#bar]".
            callerMsg = "[(" + trace.getFileName() + ":" + trace.getLineNumber() + ")#" + trace.getMethodName() + "]";
        }
        // When the stack is shorter than 5 frames, callerMsg stays empty and the message is
        // returned unchanged.
        return message + callerMsg;
    }

    private static class LogException extends Exception {

        private static final long serialVersionUID = 1L;
    }
}
