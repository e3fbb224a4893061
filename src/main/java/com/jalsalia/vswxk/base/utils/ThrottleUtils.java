/*
 * Flags calls within 500 ms of the last accepted one, using one shared timestamp under a class
 * lock.
 */
package com.jalsalia.vswxk.base.utils;

/**
 * 防止短时间内重复调用
 */
public abstract class ThrottleUtils {

    /**
     * 上一次执行时间戳
     */
    static long lastCallTime = 0;

    public static boolean isRapidCall() {
        synchronized (ThrottleUtils.class) {
            long thisCallTime = System.currentTimeMillis();

            // Example: after a call accepted at 1000, a call at 1400 is rapid and a call at 1500
            // passes, since rejected calls keep the old stamp.
            if ((thisCallTime - lastCallTime) >= 500) {
                // 更新上次执行时间
                lastCallTime = thisCallTime;
                return false;
            } else {
                return true;
            }
        }
    }
}
