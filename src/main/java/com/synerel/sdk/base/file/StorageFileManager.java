/*
 * Picks between two lazily built storage managers, one for the app's data area and one for
 * external storage, and hands back whichever is active. getInstance builds both on first use, sets
 * the preference to external storage and forces a choice. Later calls re-check the mount state at
 * most once per 60 seconds through refreshActiveManager. getCacheSize and getDirSize add up bytes
 * in cache directories, and formatSize renders a byte count in whole megabytes.
 */
package com.synerel.sdk.base.file;

import android.content.Context;
import android.os.Environment;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.commons.utils.VSLog;

import app.image.FrescoUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 新文件保存管理类
 */
public abstract class StorageFileManager {

    private static StorageFileManager dataFileManager;
    private static StorageFileManager sdCardFileManager;
    private static Context appContext;
    /**
     * Null until the first getInstance call; that null is what marks the managers as not yet set
     * up.
     */
    private static StorageType preferredStorageType;
    private static StorageType activeStorageType;

    private static StorageFileManager activeManager;
    /**
     * Only forced refreshes store the time here, so once 60 seconds have passed since the first
     * one, every non-forced call re-checks the mount state.
     */
    private static long lastRefreshTime = 0;
    private Context context;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    StorageFileManager(Context context) {
        this.context = context;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取实例
     */
    public static synchronized StorageFileManager getInstance() {
        if (appContext == null) {
            appContext = BaseApplication.getAppContext();
        }
        if (dataFileManager == null) {
            dataFileManager = new DataFileManager(appContext);
        }
        if (sdCardFileManager == null) {
            sdCardFileManager = new SDcardFileManager(appContext);
        }
        if (preferredStorageType == null) {
            preferredStorageType = StorageType.SDCard;
            // The forced refresh stamps lastRefreshTime, so the non-forced call just below returns
            // early inside the 60-second window.
            refreshActiveManager(true);
        }
        refreshActiveManager(false);
        return activeManager;
    }

    public static long getCacheSize(Context context) {
        long cacheSize = 0;
        long sdCacheSize = 0;
        long sdCardSize = 0;
        try {
            File internalCache = context.getCacheDir();
            // getInstance may return either manager, so this is the external or the internal
            // directory depending on mount state.
            File sdCardCache = StorageFileManager.getInstance().getStorageDir();
            cacheSize = getDirSize(internalCache);
            sdCacheSize = getDirSize(sdCardCache);
            sdCardSize = FrescoUtils.getDiskCacheSize();
        } catch (Exception e) {
            VSLog.error(StorageFileManager.class, e);
        }
        // A step that threw leaves its part and every later part at 0; a negative sum is reported
        // as 0.
        long total = cacheSize + sdCacheSize + sdCardSize;
        return total >= 0 ? total : 0;
    }

    public static synchronized StorageFileManager getDataFileManager() {
        // Called only so both managers exist before one is returned.
        getInstance();
        return dataFileManager;
    }

    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }

        if (!dir.isDirectory()) {
            return 0;
        }

        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // A directory entry counts its own length as well as its contents: files of 100
                // and 200 bytes plus a subfolder entry of 4096 give 4396 plus whatever that
                // subfolder holds.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    public static String formatSize(long size) {
        // Divides by 1048576 and the "0" pattern rounds to whole units: 3145728 gives "3M", and
        // anything under half a megabyte gives "0M". Math.abs drops the sign.
        double size_unit = (size + 0.0) / (1024 * 1024);
        DecimalFormat df = new DecimalFormat("0");
        return df.format(Math.abs(size_unit)) + "M";
    }

    public static synchronized StorageFileManager getSdCardFileManager() {
        getInstance();
        return sdCardFileManager;
    }

    private static synchronized void refreshActiveManager(boolean force) {
        long currentTime = System.currentTimeMillis();
        if (!force) {
            if (currentTime - lastRefreshTime < 1000 * 60) {// 60 second
                return;
            }
        } else {
            lastRefreshTime = currentTime;
        }

        // SDCard and any other value fall back to the data manager when external storage is not
        // mounted; Data always selects the data manager.
        switch (preferredStorageType) {
            case SDCard:
            default: {
                if (isSdCardMounted()) {
                    activeManager = sdCardFileManager;
                    activeStorageType = StorageType.SDCard;
                } else {
                    activeManager = dataFileManager;
                    activeStorageType = StorageType.Data;
                }
            }
            break;

            case Data: {
                if (activeManager != dataFileManager) {
                    activeManager = dataFileManager;
                }
                activeStorageType = StorageType.Data;
            }
            break;
        }
    }

    abstract StorageType getStorageType();

    /**
     * 获取其中一个存储目录
     */
    public abstract File getStorageDir();

    Context getContext() {
        return context;
    }

}
