/*
 * Classifies the device CPU from Build's primary and secondary ABI strings into a small integer
 * code, and derives a "64" or "32" bit label from that code. When the code is not 64-bit, the
 * label falls back to system properties read by reflection from android.os.SystemProperties.
 */
package com.synerel.sdk.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public abstract class CpuAbiUtil {

    /**
     * Codes returned by getCpuAbiCode; getCpuBits treats only 5, 6 and 7 as 64-bit.
     */
    public static final int ARM_CPU = 1;
    public static final int ARMV7_CPU = 2;
    public static final int INTEL_CPU = 3;
    public static final int MIPS_CPU = 4;
    public static final int ARM64_CPU = 5;
    public static final int INTEL64_CPU = 6;
    public static final int MIPS64_CPU = 7;

    /**
     * ABI names are tried in a fixed order: armeabi-v7a, armeabi, x86, mips, arm64-v8a, x86_64,
     * mips64. Each is checked against CPU_ABI, then CPU_ABI2, ignoring case, and the first match
     * wins. So a device reporting arm64-v8a with a secondary armeabi-v7a gets ARMV7_CPU.
     */
    public static int getCpuAbiCode() {
        String cpu_abi = Build.CPU_ABI;
        String cpu_abi2 = Build.CPU_ABI2;
        if (cpu_abi != null) {
            if ("armeabi-v7a".equalsIgnoreCase(cpu_abi)) {
                return ARMV7_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("armeabi-v7a".equalsIgnoreCase(cpu_abi2)) {
                return ARMV7_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("armeabi".equalsIgnoreCase(cpu_abi)) {
                return ARM_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("armeabi".equalsIgnoreCase(cpu_abi2)) {
                return ARM_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("x86".equalsIgnoreCase(cpu_abi)) {
                return INTEL_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("x86".equalsIgnoreCase(cpu_abi2)) {
                return INTEL_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("mips".equalsIgnoreCase(cpu_abi)) {
                return MIPS_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("mips".equalsIgnoreCase(cpu_abi2)) {
                return MIPS_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("arm64-v8a".equalsIgnoreCase(cpu_abi)) {
                return ARM64_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("arm64-v8a".equalsIgnoreCase(cpu_abi2)) {
                return ARM64_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("x86_64".equalsIgnoreCase(cpu_abi)) {
                return INTEL64_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("x86_64".equalsIgnoreCase(cpu_abi2)) {
                return INTEL64_CPU;
            }
        }
        if (cpu_abi != null) {
            if ("mips64".equalsIgnoreCase(cpu_abi)) {
                return MIPS64_CPU;
            }
        }
        if (cpu_abi2 != null) {
            if ("mips64".equalsIgnoreCase(cpu_abi2)) {
                return MIPS64_CPU;
            }
        }
        // Any unmatched or null ABI pair, such as an unknown name, falls back to ARM_CPU.
        return ARM_CPU;
    }

    public static String getCpuBits() {
        int cpuAbi = getCpuAbiCode();
        if (cpuAbi == CpuAbiUtil.ARM64_CPU
                || cpuAbi == CpuAbiUtil.INTEL64_CPU
                || cpuAbi == CpuAbiUtil.MIPS64_CPU) {
            return "64";
        }
        // A non-empty 64-bit ABI list marks the device as 64-bit even when the Build ABI code was
        // 32-bit; every remaining branch returns "32".
        if (!TextUtils.isEmpty(getSystemProperty("ro.product.cpu.abilist64"))) {
            return "64";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.product.cpu.abilist32"))) {
            return "32";
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.product.cpu.abilist"))) {
            return "32";
        } else {
            return "32";
        }
    }

    /**
     * Returns null when the class or method can't be found or the call fails, and
     * TextUtils.isEmpty treats that null as empty.
     */
    private static String getSystemProperty(String paramString) {
        String str = null;
        try {
            Class localClass = Class.forName("android.os.SystemProperties");
            Method localMethod = localClass.getDeclaredMethod("get", new Class[]{String.class});
            localMethod.setAccessible(true);
            str = (String) localMethod.invoke(null, new Object[]{paramString});
        } catch (Exception localException) {
        }
        return str;
    }

}
