/*
 * File-system helpers for creating and recursively deleting or measuring directories, taking the
 * last segment of a path and writing images into the shared gallery. The two gallery writers share
 * one flow. From API 29 (Q) they insert a MediaStore row under Pictures marked pending, stream
 * bytes through the resolver and then clear the pending flag. On older releases they overwrite a
 * file in the external DCIM folder. Either way, a media-scan broadcast is sent only when the write
 * succeeded.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.VSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtils {
    private static final File dataDir = Environment.getDataDirectory();
    /**
     * Built while the class initializes, so the application must already be reachable through
     * AppContext before FileUtils is first touched.
     */
    private static final String SMART_DIR_PATH =
            "/data/" + AppContext.getInstance().getApplication().getPackageName() + "/smart";

    /**
     * The mkdirs result is only logged. The File is returned whether or not creation worked, and
     * an existing path is returned without checking that it is a directory.
     */
    public static File ensureDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            VSLog.info(dirName + " has created. " + dir.mkdirs());
        }
        return dir;
    }
    /**
     * 删除指定文件夹下所有文件
     *
     * @param uri 文件路径
     * @param hasSelf 是否删除目录本身
     */
    public static void deleteFiles(File uri, boolean hasSelf) {
        if (!uri.exists()) {
            return;
        }

        if (uri.isDirectory()) {
            File[] childFiles = uri.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    // Children are always removed together with their own subfolders. hasSelf only
                    // decides whether the top-level folder survives, so false empties it. Delete
                    // results are not checked.
                    deleteFiles(childFile, true);
                }
            }
        }
        if (hasSelf) {
            uri.delete();
        }
    }




    public static File getSmartDir() {
        File smartDir = null;
        try {
            // java.io.File collapses the repeated separators, so this resolves to the data
            // directory followed by /data/<package>/smart.
            smartDir = new File(dataDir + SMART_DIR_PATH + File.separator + "/");
        } catch (Exception exception) {

        }
        return smartDir;
    }

    /**
     * Sums file lengths recursively. Directories add nothing themselves and a missing path counts
     * as 0, so a folder holding files of 3 and 5 bytes plus an empty subfolder reports 8.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] fileList = folder.listFiles();
                if (fileList != null) {
                    for (File file : fileList) {
                        size = size + getFolderSize(file);
                    }
                }
            } else {
                size = folder.length();
            }
        }
        return size;
    }

    public static String getFileName(String urlPath) {
        String fileName = "";
        // Keeps everything after the last slash, so "img/a.png" gives "a.png". A string with no
        // slash, an empty string or one ending in a slash gives "".
        if (!TextUtils.isEmpty(urlPath) && urlPath.lastIndexOf("/") >= 0) {
            fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    public static boolean fileExists(File filePath, String fileName) {
        File file = new File(filePath, fileName);
        return file.exists();
    }

    public static String getClassName(Class tclass) {
        return tclass.getName();
    }

    // 保存bitmap
    public static boolean saveBitmapToGallery(Context context, Bitmap bmp, String fileName) {
        boolean isSaveSuccess = true;
        Uri uri = null;
        // fileName is used only on the pre-Q path; no display name is supplied to MediaStore here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // DATE_ADDED is stored in seconds, while DATE_TAKEN takes milliseconds.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures" + File.separator);
            // The Audio constant names the same is_pending column shared by all media types. The
            // row stays hidden from other apps until the flag is cleared below.
            values.put(MediaStore.Audio.Media.IS_PENDING, true);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream output = resolver.openOutputStream(uri)) {
                    if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
                        output.flush();
                    } else {
                        isSaveSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSaveSuccess = false;
                }
                // Runs after the stream is closed, on both outcomes, and makes the entry visible.
                values.put(MediaStore.Audio.Media.IS_PENDING, false);
                resolver.update(uri,values,null,null);
            } else {
                isSaveSuccess = false;
            }
        } else {
            String storePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File file = new File(appDir, fileName);
            // An existing file with the same name is deleted first, so the new image replaces it.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                } else {
                    isSaveSuccess = false;
                }
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                isSaveSuccess = false;
            }
        }
        if (isSaveSuccess) {
            // On either path uri points at the new entry, and the broadcast asks the media scanner
            // to index it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        return isSaveSuccess;
    }

    public static boolean saveBitmap(File saveDir, String fileName, Bitmap bitmap) {
        // Delegates to the gallery writer with the application context, so the image lands
        // wherever saveBitmapToGallery puts it.
        return saveBitmapToGallery(BaseApplication.getAppContext(), bitmap, fileName);
    }

    public static boolean copyFileToGallery(Context context,String srcPath,String fileName){
        boolean isSaveSuccess = true;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Bytes are copied unchanged, so the entry is labelled PNG whatever the source file
            // contains.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures" + File.separator);
            values.put(MediaStore.Audio.Media.IS_PENDING, true);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (InputStream input = new FileInputStream(srcPath); OutputStream output = resolver.openOutputStream(uri)) {
                    // Transfering bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at end of file. Only IOException
                    // is caught here, so other exceptions reach the caller.
                    while ((len = input.read(buf)) > 0) {
                        output.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isSaveSuccess = false;
                }
                values.put(MediaStore.Audio.Media.IS_PENDING, false);
                resolver.update(uri,values,null,null);
            } else {
                isSaveSuccess = false;
            }
        }else {
            String storePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            File file = new File(appDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            try (InputStream input = new FileInputStream(srcPath);OutputStream output = new FileOutputStream(file)){

                // Transfering bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = input.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                isSaveSuccess = false;
            }
        }
        if (isSaveSuccess) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        return isSaveSuccess;
    }
}
