/*
 * Static helpers that report whether the running process is 64- or 32-bit and load a native
 * library by name, turning a load failure into a checked Exception.
 */
package com.synerel.security.mobile.sdks.dfp.common;

import android.os.Build;

import java.lang.reflect.Method;

public class Tools {

    /**
     * Returns "64" or "32". On API 23 and later it asks Process.is64Bit directly, while older
     * releases go through reflection on VMRuntime. An empty string means the reflective lookup
     * threw or returned something other than a Boolean.
     */
    public static String getRuntimeArch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit() ? "64" : "32";
        }
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = vmRuntimeClass.getDeclaredMethod("getRuntime");
            Method is64Bit = vmRuntimeClass.getDeclaredMethod("is64Bit");
            // getRuntime is static, so it is invoked with a null receiver, and its result is the
            // instance on which is64Bit is called.
            Object o = is64Bit.invoke(getRuntime.invoke(null));
            if (o instanceof Boolean) {
                return (Boolean) o ? "64" : "32";
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String encStr(String source) {
        return "";
    }

    public synchronized static void log(String msg) {
    }

    /**
     * Loads the library through System.loadLibrary and tries a second time if the first attempt
     * throws. Only the second failure escapes, rewrapped as a checked Exception that carries its
     * message.
     */
    public static void ld(String lib) throws Exception {

        try {
            System.loadLibrary(lib);
        } catch (Throwable e1) {
            try {
                System.loadLibrary(lib);
            } catch (Throwable e) {
                throw new Exception(e.getMessage());
            }
        }
    }
}
