/*
 * Routes push-module log lines to VSLog, prefixing each with the calling class's simple name and
 * an arrow, e.g. "PushInitializer ---------> vivo push init". Every public method funnels into
 * log, which drops the line unless AppContext reports isSlowImageEnabled.
 */
package com.jalsalia.vswxk.main.VipPush;

import android.util.Log;

import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 推送的日志
 */
public abstract class PushLogger {

    private static ConcurrentLinkedQueue logQueue = new ConcurrentLinkedQueue();
    private static final Object logLock = new Object();
    private static AtomicBoolean flushing = new AtomicBoolean(false);
    private static volatile Thread logThread = null;

    public static void debug(Class cls, String msg) {
        log(Log.DEBUG, cls, msg);
    }

    public static void error(Class cls, String msg) {
        log(Log.ERROR, cls, msg);
    }

    public static void error(Class cls, String msg, Throwable throwable) {
        logThrowable(Log.ERROR, cls, msg, throwable);
    }

    public static void warn(Class cls, String msg) {
        log(Log.WARN, cls, msg);
    }

    public static void info(Class cls, String msg) {
        log(Log.INFO, cls, msg);
    }

    private static void log(int type, Class cls, String msg) {
        // This flag gates all output: when it is false, every debug, info, warn and error call
        // here does nothing.
        if (AppContext.getInstance().isSlowImageEnabled()) {
            // VSLog is called with only three levels here: WARN and VERBOSE are folded into info,
            // and DEBUG or any unlisted level falls through to debug.
            switch (type) {
                case Log.WARN:
                case Log.INFO:
                case Log.VERBOSE:
                    VSLog.info(cls.getSimpleName() + " ---------> " + msg);
                    break;
                case Log.ERROR:
                    VSLog.error(cls.getSimpleName() + " ---------> " + msg);
                    break;
                case Log.DEBUG:
                default:
                    VSLog.debug(cls.getSimpleName() + " ---------> " + msg);
            }
        }
    }

    private static void logThrowable(int type, Class cls, String msg, Throwable throwable) {
        // Only the throwable's message is kept, not its stack trace; a throwable without a message
        // appends the text "null" after the newline.
        String throwableInfo = throwable.getMessage();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(msg).append("\n").append(throwableInfo);
        log(type, cls, stringBuilder.toString());
    }
}
