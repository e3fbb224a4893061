/*
 * Resolves file locations and writes data into them. Cache paths live under
 * <cacheDir>/jalsalia/<subdir>. getShareFile goes through getPublicDir to the external or internal
 * files directory. It falls back to the cache subdirectory whenever getUriForFile cannot build a
 * URI for the chosen directory. Bitmaps are written as JPEG into a folder under the external
 * Pictures directory. Most helpers catch their own exceptions and return null, but
 * copyFileWithBuffer propagates IOException.
 */
package com.jalsalia.vswxk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.synerel.sdk.base.utils.AppLog;
import com.jalsalia.vswxk.commons.utils.StreamUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {

    /**
     * copy file
     */
    public static boolean copyFile(File srcFile, File dstFile) throws IOException {
        return copyFileWithBuffer(srcFile, dstFile, 1024);
    }

    /**
     * Returns false without opening either file when either path is a directory. Otherwise it
     * copies in chunks of bufferSize bytes and returns true. The destination is created or
     * truncated. Read and write errors propagate after both streams are closed.
     */
    public static boolean copyFileWithBuffer(File srcFile, File dstFile, int bufferSize) throws IOException {
        if (srcFile.isDirectory() || dstFile.isDirectory())
            return false;
        FileInputStream src = null;
        FileOutputStream dst = null;
        try {
            src = new FileInputStream(srcFile);
            dst = new FileOutputStream(dstFile);
            byte[] buf = new byte[bufferSize];
            int len;
            while ((len = src.read(buf)) != -1) {
                dst.write(buf, 0, len);
            }
            dst.flush();
        } finally {
            StreamUtils.close(dst);
            StreamUtils.close(src);
        }
        return true;
    }

    /**
     * Returns <cacheDir>/jalsalia/<subdir>, or null on exception. The mkdirs result is not checked,
     * so the directory may not exist.
     */
    public static File getCacheSubDir(Context context, String subdir) {
        try {
            File dir = context.getCacheDir();
            dir = new File(dir, "jalsalia" + File.separator + subdir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // chmod runs on the directory and on its parent, cache/jalsalia.
            chmodFile(dir);
            return dir;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a File handle without creating the file, or null when the subdirectory could not be
     * resolved. chmodFile runs on the path and on the subdirectory even if the file does not exist
     * yet.
     */
    public static File getCacheFile(Context context, String subdir, String filename) {
        try {
            File dir = getCacheSubDir(context, subdir);
            if (dir == null) {
                return null;
            } else {
                File file = new File(dir, filename);
                chmodFile(file);
                return file;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 外部sdcard  缓存目录
     */

    public static File getPublicDir(String subDir) {
        try {
                File publicDirectory = getExternalOrFilesDir(AppContext.getInstance().getAppContext());
                if (publicDirectory != null) {
                    // A null URI means FileProvider cannot share this directory, so the cache
                    // subdirectory is used instead.
                    Uri uri = getUriForFile(AppContext.getInstance().getAppContext(),publicDirectory);
                    if(uri == null){//表示外部文件写不进去
                        publicDirectory = getCacheSubDir(AppContext.getInstance().getAppContext(), subDir);
                    }
                } else {
                    publicDirectory = getCacheSubDir(AppContext.getInstance().getAppContext(),subDir);
                }
                // jalsalia/<subDir> is appended to whichever base was chosen above.
                publicDirectory = new File(publicDirectory, "jalsalia" + File.separator + subDir);
                if (!publicDirectory.exists()) {
                    publicDirectory.mkdirs();
                }
                return publicDirectory;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a File under the public directory, or under the cache subdirectory when FileProvider
     * cannot build a URI for the public one. Returns null if neither resolves or an exception is
     * logged. The file itself is not created.
     */
    public static File getShareFile(Context context, String subDir, String filename) {

        try {
            File publicDirectory = getPublicDir(subDir);
            if (publicDirectory != null) {
                Uri uri = getUriForFile(context,publicDirectory);
                if(uri == null){//表示外部文件写不进去
                   return getCacheFile(context, subDir, filename);
                }
                return new File(publicDirectory, filename);
            }
        }catch (Exception ex){
            AppLog.errorWithThrowable(FileUtils.class,ex);
        }
        return null;

    }

    public static Uri getUriForFile(Context context,File file){
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, "jalsalia.fileprovider", file); //通过FileProvider创建一个content类型的Uri
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Returns <external Pictures dir>/<dirname> only while external storage is mounted. Returns
     * null otherwise, when mkdir fails, or on an exception. mkdir creates just the last level, so
     * the Pictures directory must already exist.
     */
    public static File getPicturesDir(Context context, String dirname) {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File directory = new File(pictures, dirname);
                if (!directory.exists()) {
                    if (!directory.mkdir()) {
                        return null;
                    }
                }
                return directory;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static File getExternalOrFilesDir(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) {
            filesDir = context.getFilesDir();
        }
        return filesDir;
    }

    /**
     * Writes bmp as JPEG at quality 100, replacing any existing file of that name. Returns the
     * file, or null when the directory is missing, compression reports failure, or an IOException
     * occurs. The stream is closed on every path, including the early returns.
     */
    public static File saveBitmap(Context context, Bitmap bmp, String filename, String subdir) {

        File directory = getPicturesDir(context, subdir);
        if (directory == null) {
            return null;
        } else {
            File file = new File(directory, filename);
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                if (!bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                StreamUtils.close(out);
            }
            return file;
        }
    }

    /**
     * 修改文件及其父目录权限为 755
     */
    public static void chmodFile(File file) {
        // Starts two chmod processes, parent directory first, and does not wait for them.
        // Failures, including a file with no parent, are ignored.
        if (file != null) {
            try {
                Runtime.getRuntime().exec("chmod 755" + " " + file.getParentFile().getAbsolutePath() + "/");
                Runtime.getRuntime().exec("chmod 755" + " " + file.getAbsolutePath());
            } catch (Exception ignored) {
            }
        }
    }

}
