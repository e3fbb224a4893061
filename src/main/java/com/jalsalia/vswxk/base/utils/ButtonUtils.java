package com.jalsalia.vswxk.base.utils;

/**
 * Debounces clicks through one timestamp shared by both methods. A click inside the interval
 * returns true and is not recorded. For example, with 500 ms, a click accepted at 1000 makes 1400
 * fast, while 1600 is accepted and recorded.
 */
public class ButtonUtils {
    static long lastClickTime = 0;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public synchronized static boolean isFastClick(long intervalTime) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < intervalTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
