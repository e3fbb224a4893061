/*
 * Prepares and resets Android WebView data directories under the app's data directory.
 * clearWebViewDirs and setWebViewDataSuffix create the webview and hws_webview directories,
 * suffixed per process where needed, and probe each webview_data.lock inside them. A lock that can
 * be taken is released at once, while one that cannot be taken or opened is deleted and recreated
 * empty. clearWebViewDataOnUpgrade deletes WebView entries and WebView's preference file when
 * shouldClearWebViewData finds the stored ABI missing or different, or the done flag unset; it
 * then records both through PrefConfigStore. Most steps catch and log their own errors instead of
 * throwing.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.config.AppConfig;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.AppSysUtils;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * WebView数据清理工具类
 * 用于统一管理WebView相关的数据目录创建和清理操作
 */
public abstract class WebViewDataCleaner {
    /**
     * Recreates the file only after a successful delete; when isSuccess is false it does nothing,
     * even if the file is missing.
     */
    private static void createFileIfNeeded(File file, boolean isSuccess) {
        try {
            if (!isSuccess) {
                return;
            } else if (!file.exists()) {
                file.createNewFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保文件的父目录存在
     */
    private static void ensureParentDir(String filepath) {
        try {
            File lockfile = new File(filepath);
            File parent = lockfile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        } catch (Throwable ex) {
            VSLog.error(WebViewDataCleaner.class, ex);
        }
    }

    /**
     * 检测文件锁 , 尝试清理文件
     *
     * @param lockfile
     */
    private static void checkLockFile(String lockfile) {
        File file = new File(lockfile);
        if (file.exists()) {
            FileLock lock = null;
            FileChannel channel = null;
            try {
                channel = new RandomAccessFile(file, "rw").getChannel();
                // tryLock returns null when another process holds the lock; an overlapping lock
                // already held in this process throws OverlappingFileLockException instead, which
                // the catch also handles by deleting the file.
                lock = channel.tryLock();
                if (lock != null) {
                    //close and release the file lock
                    lock.close();
                } else {
                    // The lock is held elsewhere, so the file is deleted and recreated empty; if
                    // the delete fails, the file is left as it is.
                    boolean isdelete = file.delete();
                    createFileIfNeeded(file, isdelete);
                }
            } catch (Throwable ex) {
                AppLog.errorWithThrowable(WebViewDataCleaner.class, ex);
                boolean isdelete = false;
                try {
                    if (file.exists()) {
                        isdelete = file.delete();
                    }
                } catch (Throwable e) {
                    AppLog.errorWithThrowable(WebViewDataCleaner.class, e);
                }
                createFileIfNeeded(file, isdelete);
            } finally {
                if (channel != null) {
                    try {
                        // Closing the channel also closes its RandomAccessFile and releases any
                        // lock still held through it.
                        channel.close();
                    } catch (Throwable e) {
                        AppLog.errorWithThrowable(WebViewDataCleaner.class, e);
                    }
                }
            }
        }
    }

    /**
     * 检查WebView相关的锁文件
     */
    private static void clearLockFiles(Context context, String suffix) {
        File f = context.getFilesDir();
        if (f == null || f.getParentFile() == null) {
            return;
        }
        String fp = f.getParentFile().getAbsolutePath();
        // Paths are built from the parent of getFilesDir, the app data directory, to match
        // getDir's 'app_' prefix; suffix must include its underscore, e.g. '_h5' gives
        // app_webview_h5/webview_data.lock.
        String filepath = fp + "/app_webview" + suffix + "/webview_data.lock";
        ensureParentDir(filepath);
        checkLockFile(filepath);

        String filepath2 = fp + "/app_hws_webview" + suffix + "/webview_data.lock";
        ensureParentDir(filepath2);
        checkLockFile(filepath2);
    }

    /**
     * 创建WebView相关目录
     */
    private static void createWebViewDirs(Context context, String suffix) {
        try {
            // Here the suffix comes without an underscore: 'h5' makes getDir create app_webview_h5
            // and app_hws_webview_h5.
            String suffixStr = TextUtils.isEmpty(suffix) ? "" : "_" + suffix;
            context.getDir("webview" + suffixStr, Context.MODE_PRIVATE);
            context.getDir("hws_webview" + suffixStr, Context.MODE_PRIVATE);
        } catch (Throwable ex) {
            VSLog.error(WebViewDataCleaner.class, ex);
        }
    }

    /**
     * 创建WebView相关目录并检查锁文件
     *
     * @param context 应用上下文
     *                 包含：
     *                 1. 创建WebView相关目录
     *                 2. 检查WebView锁文件
     *                 3. 处理h5相关目录
     */
    public static void clearWebViewDirs(Context context) {
        // Runs only on API 28+, where WebView accepts a per-process data directory suffix, and
        // only with a non-null context.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // 基础目录
        createWebViewDirs(context, "");
        clearLockFiles(context, "");

        // h5目录
        createWebViewDirs(context, "h5");
        clearLockFiles(context, "_h5");
    }

    /**
     * 当CPU架构变化或尚未清理过时，清除WebView相关的数据
     * @param context 上下文
     */
    public static void clearWebViewDataOnUpgrade(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        String cpu = AppSysUtils.getCompatibleAbi();
        boolean needDel = shouldClearWebViewData(context, cpu);

        if (needDel) {
            try {
                try {
                    // Preference clearing has its own try, so a failure there does not stop the
                    // directory deletion below.
                    SharedPreferences sp = context.getSharedPreferences("WebViewChromiumPrefs",
                            Context.MODE_PRIVATE);
                    sp.edit().clear().apply();
                } catch (Exception e) {
                    VSLog.error(WebViewDataCleaner.class, e);
                }

                File f = context.getFilesDir();
                if (f != null) {
                    File parent = f.getParentFile();
                    if (parent != null && parent.exists() && parent.isDirectory()) {
                        File[] files = parent.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file != null) {
                                    String pathlower = file.getAbsolutePath();
                                    // Any top-level entry of the data directory whose lowercased
                                    // path contains 'webview', such as app_webview or
                                    // app_hws_webview_h5, is deleted with everything inside it.
                                    if (!TextUtils.isEmpty(pathlower) && pathlower.toLowerCase().contains("webview")) {
                                        deleteRecursive(file);
                                    }
                                }
                            }
                        }
                    }
                }

                // Recreates the base and h5 directories and probes their lock files; on API 24 to
                // 27 it returns at once, so nothing is recreated there.
                clearWebViewDirs(context);

                // 记录当前CPU架构和清理标记，避免重复清理
                if (!TextUtils.isEmpty(cpu)) {
                    // When the ABI is empty, only the done flag is stored and
                    // shouldClearWebViewData keeps returning true, so cleanup repeats on each
                    // call.
                    PrefConfigStore.addConfig(context, "WEBVIEW_GPU_DIR_64_CPU", cpu);
                }
                PrefConfigStore.addConfig(context, "WEBVIEW_GPU_DELETE_DIR_64_TAG_NEW", Boolean.TRUE);
            } catch (Throwable tr) {
                VSLog.error(WebViewDataCleaner.class, tr);
            }
        }
    }

    private static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Children go first because File.delete fails on a non-empty directory; delete results are
        // not checked, so an undeletable child leaves its parents in place without any error.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursive(f);
                }
            }
        }

        if (AppConfig.getInstance().isSwitchOn()) {
            VSLog.info("deleteRecursive delete file = " + file.getAbsolutePath());
        }
        try {
            file.delete();
        } catch (Exception e) {
            VSLog.error(WebViewDataCleaner.class, e);
        }
    }


    /**
     * 判断是否需要清理webview
     * @param context
     * @param cpu
     * @return
     */
    private static boolean shouldClearWebViewData(Context context, String cpu) {
        String cpuold = PrefConfigStore.getString(context, "WEBVIEW_GPU_DIR_64_CPU");
        // A missing flag reads as FALSE, so the first run on a device always clears.
        boolean suc = (Boolean) PrefConfigStore.getValue(context, "WEBVIEW_GPU_DELETE_DIR_64_TAG_NEW", Boolean.class, Boolean.FALSE);
        // Example: stored 'arm64-v8a' and current 'ARM64-V8A' count as unchanged, but stored
        // 'armeabi-v7a' against current 'arm64-v8a' forces a clear even when the flag is true.
        return TextUtils.isEmpty(cpu) || TextUtils.isEmpty(cpuold) || !cpu.equalsIgnoreCase(cpuold) || !suc;
    }

    /**
     * 设置WebView数据目录后缀
     * 业务场景: 用于webview多进程时，设置不同的数据目录后缀.防止webview数据目录冲突
     *
     * @param context 应用上下文
     * @param suffix 数据目录后缀
     */
    public static void setWebViewDataSuffix(Context context, String suffix) {
        //android 9.0以上才能设置，9.0以下使用默认的目录。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // An empty suffix skips everything, including the default directory setup.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }

        try {
            clearWebViewDirs(context);

            // A suffix equal to the package name keeps WebView's default, unsuffixed directories.
            if (!TextUtils.equals(context.getPackageName(), suffix)) {
                try {
                    // 取进程名中":"之后的部分，为空时保留原值
                    String processSuffix = suffix.lastIndexOf(":") >= 0 ? suffix.substring(suffix.lastIndexOf(":") + 1) : suffix;
                    if (!TextUtils.isEmpty(processSuffix)) {
                        suffix = processSuffix;
                    }
                } catch (Exception e) {
                    VSLog.error(WebViewDataCleaner.class, e);
                }
                createWebViewDirs(context, suffix);
                // setDataDirectorySuffix throws IllegalStateException once WebView has been
                // initialized in the process; that exception lands in the outer catch, is logged,
                // and skips the lock check.
                WebView.setDataDirectorySuffix(suffix);
                clearLockFiles(context, "_" + suffix);
            } else {
                createWebViewDirs(context, "");
                clearLockFiles(context, "");
            }
        } catch (Throwable ex) {
            VSLog.error(WebViewDataCleaner.class, ex);
        }
    }
}
