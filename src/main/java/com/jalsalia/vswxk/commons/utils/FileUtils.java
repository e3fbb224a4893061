/*
 * Deletes files and directory trees, and creates subdirectories under the app's cache and files
 * directories, running chmod 755 on them on each call. The directory helpers return null instead
 * of throwing when anything fails. Deletions are logged, but only deleteFile reports whether the
 * delete worked.
 */
package com.jalsalia.vswxk.commons.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public abstract class FileUtils {

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. An empty or
     * unlistable directory is deleted at once. A path that is neither a file nor a directory, such
     * as a missing one, is left alone.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            Log.d(FileUtils.class.getName(), "delete file path :" + file.getAbsoluteFile());
            file.delete();
        } else if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs == null || subs.length == 0) {
                Log.d(FileUtils.class.getName(), "delete file path :" + file.getAbsoluteFile());
                file.delete();
                return;
            }
            for (int i = 0; i < subs.length; i++) {
                deleteRecursively(subs[i]);
            }
            Log.d(FileUtils.class.getName(), "delete file path :" + file.getAbsoluteFile());
            file.delete();
        }
    }

    public static void deleteByPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Builds <cache>/jalsalia/<dir> and creates any missing parents; for example, dir "img" gives
     * cache/jalsalia/img. Any exception, such as one from a null context, yields null.
     */
    public static File getCacheSubDir(Context cxt, String dir) {
        try {
            File root = cxt.getCacheDir();
            File subdir = new File(root, "jalsalia" + File.separator + dir);
            if (!subdir.exists()) {
                subdir.mkdirs();
            }
            grantPermissions(subdir);
            return subdir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getFilesSubDir(String dir) {
        try {
            // Needs AppContext's Application to be set; if it is not, the NullPointerException is
            // caught below and null is returned.
            File root = AppContext.getInstance().getApplication().getFilesDir();
            File subdir = new File(root, dir);
            if (!subdir.exists()) {
                subdir.mkdirs();
            }
            grantPermissions(subdir);
            return subdir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean deleteFile(File file) {
        if (file != null) {
            Log.d(FileUtils.class.getName(), "delete for:" + file.getAbsoluteFile());
            return file.delete();
        }
        return false;
    }

    /**
     * Calls chmod 755 on the file and on its parent directory.
     *
     * @param file dir or file
     */
    public static void grantPermissions(File file) {
        // Runtime.exec starts each chmod process without waiting for it, so the modes may not be
        // set yet when this returns. A file with no parent makes the first command throw, so
        // neither chmod runs.
        if (file != null) {
            try {
                Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getAbsolutePath() + "/");
                Runtime.getRuntime().exec("chmod 755 " + file.getAbsolutePath());
            } catch (Exception e) {
            }
        }
    }
}
