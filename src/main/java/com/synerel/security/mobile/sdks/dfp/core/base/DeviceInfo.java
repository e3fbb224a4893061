/*
 * Collects hardware and storage traits for ten codes: a device identifier, external storage size,
 * CPU frequency limits, core count and hardware name, sensor data, and a hash over the listing of
 * the system library directory. Readings come from StatFs, sysfs and procfs files, MediaDrm and
 * helper utilities. Most readers catch their own errors and return RET_ERR or an empty string, so
 * one failed source leaves the other codes intact. For the identifier, a non-empty answer from the
 * first JniUtil command is used as-is; otherwise the value is derived through MediaDrm and passed
 * to a second JniUtil command.
 */
package com.synerel.security.mobile.sdks.dfp.core.base;

import android.media.MediaDrm;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Common.DCode;
import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.sdks.dfp.core.DInfo;
import com.synerel.security.mobile.sdks.dfp.utils.BaseUtil;
import com.synerel.security.mobile.sdks.dfp.utils.JniUtil;
import com.synerel.security.mobile.sdks.dfp.utils.MD5Util;
import com.synerel.security.mobile.sdks.dfp.utils.SensorUtil;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceInfo extends DInfo {
    /**
     * Ten codes, which must match the switch cases below.
     */
    public static DCode[] mCodes = new DCode[]{DCode.a10, DCode.a12, DCode.a78, DCode.a79, DCode.a80, DCode.a81, DCode.a87, DCode.a90, DCode.a91, DCode.a103};

    public DeviceInfo(AIOContext aioContext) {
        super(mCodes, aioContext);
    }

    @Override
    protected String doFun(int key) {
        switch (key) {
            case 10:
                return getDeviceUniqueId();
            case 12:
                return getSdCardSize();
            case 78:
                return getCpuMinFreq();
            case 79:
                return getCpuMaxFreq();
            case 80:
                return getCpuCount();
            case 81:
                return getCpuHardware();
            case 87:
                return getRemovedValue();
            case 90:
                return getSensorNum();
            case 91:
                return getSensorName();
            case 103:
                return getSystemLibHash();
            default:
                return Common.RetCode.RET_DEF.getCode();
        }
    }

    // Android/sdcard 总大小
    private String getSdCardSize() {
        String retValue;
        try {
            if (BaseUtil.isSDCardEnable()) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                // The long getters keep large volumes from overflowing int. Total size is block
                // size times block count: for example, 4096 × 15,000,000 gives 61,440,000,000
                // bytes. This is total capacity, not free space.
                long blockSize = sf.getBlockSizeLong();
                long blockCount = sf.getBlockCountLong();
                retValue = String.valueOf(blockSize * blockCount);
            } else {
                // When BaseUtil reports the card as unavailable, the value is empty rather than an
                // error.
                retValue = "";
            }
        } catch (Throwable e) {
            retValue = Common.RetCode.RET_ERR.getCode();
        }
        return retValue;
    }

    // 获取CPU最小频率
    private String getCpuMinFreq() {
        return readCpu0Freq("cpuinfo_min_freq");
    }

    // 获取CPU最大频率
    private String getCpuMaxFreq() {
        return readCpu0Freq("cpuinfo_max_freq");
    }

    /**
     * Runs cat on a cpu0 cpufreq file in a child process and reads the first line. Parsing it
     * through Integer both trims and checks it, so "1804800" stays "1804800", while null, empty or
     * non-numeric output falls through to RET_ERR. Only cpu0 is read.
     */
    private String readCpu0Freq(String file) {
        String result;
        Process process = null;
        BufferedReader reader = null;
        try {
            String[] cmds = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/" + file};
            ProcessBuilder processBuilder = new ProcessBuilder(cmds);
            process = processBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            reader.close();
            result = String.valueOf(Integer.parseInt(line.trim()));
        } catch (Throwable e) {
            result = Common.RetCode.RET_ERR.getCode();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Throwable ignored) {
            }
            // The child process is destroyed on every path, so no cat process is left running.
            if (process != null) process.destroy();
        }
        return result;
    }

    // 获取CPU核数
    private String getCpuCount() {
        String result;
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Matches "cpu" followed by digits only. Entries such as cpufreq or cpuidle are
                    // excluded.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null if the directory cannot be read, and the resulting exception
            // is reported as RET_ERR. For example, entries cpu0 through cpu7 give "8".
            File[] files = dir.listFiles(new CpuFilter());
            result = String.valueOf(files.length);
        } catch (Throwable e) {
            result = Common.RetCode.RET_ERR.getCode();
        }
        return result;
    }

    // 获取硬件
    private String getCpuHardware() {
        String result;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String str;
            // Scans lines until one starts with "Hardware". If no such line exists, readLine
            // returns null, the loop throws, and the result is RET_ERR.
            do {
                str = br.readLine();
            } while (!str.startsWith("Hardware"));
            // Offset 11 skips "Hardware" plus a tab, a colon and a space (8 + 3 characters). For
            // example, "Hardware\t: ABC123" gives "ABC123".
            result = str.substring(11);
            fr.close();
            br.close();
        } catch (Throwable e) {
            result = Common.RetCode.RET_ERR.getCode();
        } finally {
            try {
                if (fr != null) fr.close();
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    // 设备唯一标识
    private String getDeviceUniqueId() {

        // A non-empty answer from the first command with tag 010 is returned at once, and MediaDrm
        // is not touched. A non-String result would fail the cast and be reported by collect as
        // RET_ERR.
        String storedId = (String) JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_1)) + "010");
        if (!TextUtils.isEmpty(storedId))
            return storedId;
        // BaseUtil.getUUID supplies the scheme UUID passed to MediaDrm.
        UUID widevineUuid = BaseUtil.getUUID();
        String result;
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(widevineUuid);

            byte[] widevineId = mediaDrm.getPropertyByteArray("deviceUniqueId");

            StringBuilder uniqueId = new StringBuilder();

            for (byte num : widevineId) {

                // Each byte becomes two uppercase hex digits before MD5 hashing. For example,
                // bytes 0x0A and 0xFF become "0AFF".
                uniqueId.append(String.format("%02X", num));
            }

            result = MD5Util.md5(uniqueId.toString());

        } catch (Throwable e) {
            // Returning from catch skips the second command, so failures are never passed on. The
            // finally block still releases the MediaDrm session.
            return Common.RetCode.RET_ERR.getCode();
        } finally {
            if (mediaDrm != null) mediaDrm.release();
        }

        // Only a non-empty hash is passed to the second command, as "010-" followed by the hash.
        if (!TextUtils.isEmpty(result)) {
            JniUtil.doCommand(aioContext.androidContext(), new String(VSMLightEncrypto.getInstance().decrypt(Config.DFP_COMMAND_2)) + "010-" + result);
        }

        return result;
    }

    // SensorNum
    private String getSensorNum() {

        return SensorUtil.getSensorNum(aioContext.androidContext());
    }

    // SensorName
    private String getSensorName() {

        return SensorUtil.getSensorName(aioContext.androidContext());
    }

    private String getRemovedValue() {
        return Common.RetCode.RET_DEL.getCode();
    }

    // 获取系统Hash
    private static String getSystemLibHash() {
        // Returns "" when /system/lib does not exist or on any exception. A directory that exists
        // but cannot be listed still hashes an empty listing.
        String result = "";
        try {
            File dir = new File("/system/lib/");

            if (!dir.exists()) {
                return "";
            }

            File[] files = dir.listFiles();
            StringBuilder fileList = new StringBuilder();

            if (files != null) {

                // Sorting by path makes the concatenated string, and so the hash, independent of
                // listing order.
                Arrays.sort(files);

                for (File file : files) {
                    if (file.isFile()) {
                        // Each regular file adds its path, its size in bytes and its modification
                        // time in whole seconds, with no separators. For example, libx.so of 1024
                        // bytes at 1234567 ms appends its path plus "10241234". Subdirectories are
                        // skipped.
                        fileList.append(file.getAbsolutePath());
                        long size = file.length();

                        fileList.append(size);
                        long lastTime = file.lastModified() / 1000;
                        fileList.append(lastTime);
                    }
                }
            }
            result = MD5Util.md5(fileList.toString());
        } catch (Throwable e) {
        }
        return result;
    }


}
