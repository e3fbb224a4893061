/*
 * Reads device hardware facts for reporting: CPU core count, CPU max frequency, the CPU "Hardware"
 * name, total RAM and the physical screen diagonal. Each method swallows its own failures and
 * returns a fallback such as "1", "0", 0.0 or null instead of throwing. The CPU hardware name is
 * read from /proc/cpuinfo once and kept in two static fields. Later calls reuse the cached value,
 * and no locking guards those fields.
 */
package com.synerel.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public abstract class DeviceInfoUtils {

    private final static String TAG = "SampleDeviceInfo";

    private static String cpuHardware;
    private static boolean cpuInfoLoaded;

    /**
     * Counts cpuN entries under /sys/devices/system/cpu and returns the count as a decimal string,
     * for example "8". Any Throwable, including listFiles returning null, yields "1".
     */
    public static String getCpuCount() {
        String cpuCount = "";
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files;
            class CpuDirFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so only "cpu" followed by
                    // digits is counted. "cpufreq" and "cpuidle" are skipped.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Filter to only list the devices we care about
            files = dir.listFiles(new CpuDirFilter());
            // Concatenating onto the empty string turns the int length into its string form.
            cpuCount = cpuCount + files.length;
        } catch (Throwable e) {
            cpuCount = "1";
        }
        return cpuCount;
    }

    /**
     * Runs cat as a child process and reads one line. Any failure to start or read returns "0". A
     * line that does not parse keeps the result at 0 and returns "0.0".
     */
    public static String getCpuMaxFreq() {
        double result = 0f;

        try {
            // Run cat to read the max frequency
            ProcessBuilder pb = new ProcessBuilder(
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

            Process process = pb.start();

            // Read standard output
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String output = reader.readLine();
                if (output != null) {
                    try {
                        // Parse and scale result
                        double frequencyInHz = Double.parseDouble(output.trim());
                        // The parsed value is divided by 1024*1024, so an output of 2000000 gives
                        // about 1.907. Zero and negative values are returned unscaled.
                        result = frequencyInHz > 0f ? frequencyInHz / (1024.0 * 1024.0) : frequencyInHz;
                    } catch (Exception e) {
                    }
                }
            } finally {
                // The process is destroyed before the reader is closed, on both the normal and the
                // exceptional path.
                process.destroy();
                reader.close();
            }
        } catch (Throwable e) {
            return "0";
        }
        return String.valueOf(result);
    }

    /**
     * The loaded flag is set even when no Hardware line was found, so a null result is cached and
     * /proc/cpuinfo is never read again.
     */
    public static String getCpuHardware() {
        if (!cpuInfoLoaded) {
            loadCpuHardware();
        }
        return cpuHardware;
    }

    /**
     * Converts bytes to GiB and returns the number as a string. For example, 4294967296 bytes
     * gives "4.0", and a zero or failed read gives "0.0".
     */
    public static String getTotalMemoryGb(Context context) {
        double totalMemoryGb = 0f;
        try {
            double totalMemory = getTotalMemory(context);
            if (totalMemory > 0) {
                totalMemoryGb = totalMemory / (1024.0 * 1024.0 * 1024.0);
            }
        } catch (Exception e) {
        }
        return totalMemoryGb + "";
    }

    /**
     * Returns the diagonal in inches from pixel size and per-axis DPI. For 1080x2340 pixels at 400
     * dpi, the sides are 2.7 and 5.85 inches, giving about 6.44. Any exception returns 0.0.
     */
    public static double getScreenSizeInches(Context context) {
        double screenInches = 0f;
        try{
            // 获取WindowManager对象
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // 获取当前屏幕的显示尺寸
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // 获取屏幕的宽度和高度
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            // 获取屏幕的密度（DPI）
            float xDpi = metrics.xdpi;
            float yDpi = metrics.ydpi;

            // 计算屏幕的物理宽度和高度（以英寸为单位）
            float widthInches = widthPixels / xDpi;
            float heightInches = heightPixels / yDpi;

            // 计算屏幕对角线的长度（以英寸为单位）
            screenInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        }catch (Exception exception){

        }
        return screenInches;
    }

    /**
     * Returns MemoryInfo.totalMem in bytes. If the service lookup or query throws, the freshly
     * built MemoryInfo is returned as it stands, without being filled in.
     */
    public static long getTotalMemory(Context context){
        ActivityManager.MemoryInfo memoryInfo = null;

        try {
            memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryInfo(memoryInfo);
        } catch (Throwable e) {
        }

        if (memoryInfo != null) {
            return memoryInfo.totalMem;
        }
        return 0L;
    }

    private static void loadCpuHardware() {
        cpuHardware = readCpuHardware();
        cpuInfoLoaded = true;
    }

    /**
     * Scans /proc/cpuinfo for the first "key: value" line whose trimmed key is "Hardware" and
     * returns the value part, not trimmed. It returns null when the key is absent or the file
     * cannot be read.
     */
    private static String readCpuHardware() {
        String hardware = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fileReader);
            String splitFlag = ":\\s+";
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps any later colons inside the value. "Hardware\t: Foo: Bar"
                // splits into "Hardware\t" and "Foo: Bar".
                String[] valuePair = line.split(splitFlag, 2);
                if (valuePair == null || valuePair.length != 2) {
                    continue;
                }
                if (TextUtils.equals(valuePair[0].trim(), "Hardware")) {
                    hardware = valuePair[1];
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both the inner FileReader and the wrapping BufferedReader are closed, each in its
            // own try block, so a failure closing one does not skip the other.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "close FileReader exception = ", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "close BufferedReader exception = ", e);
                }
            }
        }
        return hardware;
    }
}
