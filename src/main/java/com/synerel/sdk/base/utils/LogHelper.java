/*
 * Prints debug messages through VSLog while the public, mutable logLevel is at most 3.
 */
package com.synerel.sdk.base.utils;

import com.jalsalia.vswxk.commons.utils.VSLog;

import java.text.SimpleDateFormat;

/**
 * @Description 日志帮助类
 */

public abstract class LogHelper {
    public static int logLevel = 1;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void print(String msg) {
        // With the default level 1 messages print; setting logLevel to 4 or more silences print.
        if (3 >= logLevel) {
            VSLog.debug( msg);
        }
    }

}
