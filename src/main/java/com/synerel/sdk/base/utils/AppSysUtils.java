package com.synerel.sdk.base.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.DoNotOptimize;
import com.facebook.soloader.MinElf;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * 获取当前进程支持的ABI
 */
public abstract class AppSysUtils {

    /**
     * Holds only the ARM and AARCH64 names, so x86 devices always fall back to ARM in the getters
     * below.
     */
    public static List supportedAbis;
    static {
        // Capacity 7 is only a sizing hint; two entries are added.
        supportedAbis = new ArrayList(7);
        supportedAbis.add(MinElf.ISA.ARM.toString());
        supportedAbis.add(MinElf.ISA.AARCH64.toString());
    }
    /**
     * Returns the most preferred device ABI if it is in the supported list, otherwise ARM.
     */
    public static String getPrimaryAbi() {
        String primaryAbi = MinElf.ISA.ARM.toString();

        // Build.SUPPORTED_ABIS is ordered by device preference, so index 0 is the most preferred.
        String abis[] = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            primaryAbi = abis[0];
        }

        String compatiblePrimaryAbi = MinElf.ISA.ARM.toString();
        if (primaryAbi != null && supportedAbis.contains(primaryAbi)) {
            compatiblePrimaryAbi = primaryAbi;
        }

        return compatiblePrimaryAbi;
    }

    /**
     * Returns the first compatible ABI in the list supported by the current
     * application, in order of preference.
     */
    public static String getCompatibleAbi() {

        String fallbackABI = MinElf.ISA.ARM.toString();

        // Filtered by the process's actual bitness. A 32-bit process on a 64-bit device therefore
        // gets ARM even when AARCH64 is listed first by the device.
        String abis[] = getSupportedAbis();
        if (abis == null || abis.length <= 0) {
            return fallbackABI;
        }

        // The first match in device preference order wins.
        for(int i=0;i<abis.length;i++) {
            String abi = abis[i];
            if(!TextUtils.isEmpty(abi) && supportedAbis.contains(abi)) {
                return abi;
            }
        }

        return fallbackABI;
    }

    public static String[] getSupportedAbis() {
        return LollipopSysdeps.getSupportedAbis();
    }

    @DoNotOptimize
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class LollipopSysdeps {

        @DoNotOptimize
        public static void fallocateIfSupported(FileDescriptor fileDescriptor, long l) throws IOException {
            try {
                // Failures are logged and swallowed, so callers never see the declared IOException
                // from this call.
                Os.posix_fallocate(fileDescriptor, 0, l);
            } catch (Exception e) {
                VSLog.error(AppSysUtils.class, e);
            }
        }

        /**
         * new versions of Android allow both 32-bit and 64-bit binaries to run, but the list of supported ABIs will not
         * inform us which were really run. This tries to find out if the app is really running as 64-bit.
         *
         * @return Filtered and ordered list of ABIs supported by the application
         */
        @DoNotOptimize
        public static String[] getSupportedAbis() {
            String supportedAbis[] = Build.SUPPORTED_ABIS;

            String appAbis[];
            TreeSet appAbiSet = new TreeSet();
            try {
                // The process executable is app_process; a path containing "64" marks a 64-bit
                // process.
                String self = Os.readlink("/proc/self/exe");
                if (self.contains("64")) {
                    VSLog.info("64");
                    /* This is a 64-bit app process */
                    appAbiSet.add(MinElf.ISA.AARCH64.toString());
                    appAbiSet.add(MinElf.ISA.X86_64.toString());
                } else {
                    VSLog.info("not 64");
                    /* This is a 32-bit app process */
                    appAbiSet.add(MinElf.ISA.ARM.toString());
                    appAbiSet.add(MinElf.ISA.X86.toString());
                }
            } catch (Exception e) {
                /* Fall back to returning all supported ABIs */
                String failMsg = String.format(
                        "Could not read /proc/self/exe. Falling back to default ABI list: %s. Err msg: %s",
                        Arrays.toString(supportedAbis),
                        e.getMessage());
                Log.e("SysUtil", failMsg);
                // On failure the device list is returned unfiltered.
                return Build.SUPPORTED_ABIS;
            }

            ArrayList result = new ArrayList();
            // The result keeps Build.SUPPORTED_ABIS order; the TreeSet is used only for membership
            // tests.
            for (String abi : supportedAbis) {
                if (appAbiSet.contains(abi)) {
                    result.add(abi);
                }
            }

            appAbis = new String[result.size()];
            return (String[]) result.toArray(appAbis);
        }
    }

}
