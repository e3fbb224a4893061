/*
 * Writes a bitmap as a quality-100 JPEG into a wxk/image folder under the app's external files
 * directory. It then turns the file into a content URI through the FileProvider authority given in
 * the calls, and grants read access on that URI to the packages named in the calls.
 * saveBitmapAsync runs saveBitmapToUri off the calling thread through TaskUtils and hands the URI
 * string, or null, to the callback. The other two public methods return the URI together with the
 * absolute file path. Every file is named from the current millisecond time plus a fixed suffix,
 * so two saves in the same millisecond share one file name.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.arch.core.util.Function;
import androidx.core.content.FileProvider;

import com.synerel.sdk.base.utils.TaskUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享图片工具类
 * 处理图片保存、URI转换等
 */
public abstract class ShareImageUtils {


    /**
     * A null bitmap calls callback.apply(null) at once on the calling thread. Otherwise the
     * callback gets the saved URI string on success, or null on error.
     */
    public static void saveBitmapAsync(Bitmap bitmap, Function<String, Void> callback) {
        if (bitmap == null) {
            callback.apply(null);
            return;
        }

        TaskUtils.execCallable(
                () -> saveBitmapInternal(bitmap),
                new TaskUtils.SimpleTaskCallback() {
                    @Override
                    public void onError(Throwable e) {
                        callback.apply(null);
                    }

                    @Override
                    public void onSuccess(Object path) {
                        // The cast holds because saveBitmapInternal returns a String, which may
                        // itself be null when saving failed and was logged.
                        callback.apply((String) path);
                    }
                }
        );
    }

    private static String saveBitmapInternal(Bitmap bitmap) {
        return saveBitmapToUri(bitmap);
    }
    
    /**
     * Returns the content URI string, or null when any step throws before the URI is built;
     * exceptions are logged, not rethrown. The grant runs after the URI is set, so if the grant
     * throws, the URI string is still returned.
     */
    public static String saveBitmapToUri(Bitmap bitmap) {
        String url = null;
        Uri uri = null;
        FileOutputStream fos = null;
        try {
            Context context = AppContext.getInstance().getAppContext();
            File dir = new File(context.getExternalFilesDir(null), "wxk" + File.separator + "image");
            // If the folder still does not exist after mkdirs, opening the stream throws and the
            // method ends with null.
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_shareplus.jpg");
            if (bitmap != null) {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            uri = FileProvider.getUriForFile(context, "jalsalia.vswxk.fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            Log.w(ShareImageUtils.class.getSimpleName(), e);
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception e) { /* ignore */ }
            }
        }
        if (uri != null) {
            url = uri.toString();
        }
        return url;
    }
    
    /**
     * Returns (URI string, absolute path), or null for a null or recycled bitmap, a failed
     * hardware copy, or an exception thrown before the URI and path are both set.
     */
    public static Pair<String, String> saveBitmapWithPath(Bitmap bitmap) {
        String url = null;
        String path = "";
        Uri uri = null;
        FileOutputStream fos = null;
        Bitmap workBitmap = null;
        boolean workerIsCopy = false;
        
        if (bitmap == null || bitmap.isRecycled()) return null;
        
        try {
            // 硬件位图无法直接压缩，先复制为 ARGB_8888
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O 
                    && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                // workerIsCopy marks this ARGB_8888 copy so that finally releases it, and only it.
                workBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (workBitmap == null) return null;
                workerIsCopy = true;
            } else {
                workBitmap = bitmap;
            }
            
            Context context = AppContext.getInstance().getAppContext();
            File dir = new File(context.getExternalFilesDir(null), "wxk" + File.separator + "image");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_shareplus.jpg");
            fos = new FileOutputStream(file);

            workBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            
            uri = FileProvider.getUriForFile(context, "jalsalia.vswxk.fileprovider", file);
            path = file.getAbsolutePath();
            
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The second grant has its own try, so its failure is ignored. The first grant's
            // failure falls to the outer catch, but uri and path are already set by then, so a
            // pair is still returned.
            try {
                context.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // ignore grant failure
            }
            
        } catch (Exception e) {
            Log.w(ShareImageUtils.class.getSimpleName(), e);
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception e) { /* ignore */ }
            }
            // The caller's bitmap is never released here; only a copy made above is passed to
            // bmpRecycle.
            if (workerIsCopy && workBitmap != null && workBitmap != bitmap) {
                try {
                    com.ralvevo.jalsalia.commons.urlrouter.BmpUtils.bmpRecycle(workBitmap);
                } catch (Exception e) { /* ignore */ }
            }
        }
        
        if (uri != null && !path.isEmpty()) {
            url = uri.toString();
        }
        if (url == null) return null;
        return new Pair<>(url, path);
    }
    
    /**
     * Unlike saveBitmapWithPath, this always returns a Pair: on failure it holds a null URI and an
     * empty path. It also passes the caller's bitmap to BmpUtils.bmpRecycle in finally whatever
     * the outcome, so the caller hands the bitmap over.
     */
    public static Pair<String, String> saveBitmapWithUriOrStream(Bitmap bitmap) {
        String url = null;
        String path = "";
        Uri uri = null;
        FileOutputStream fos = null;
        
        try {
            Context context = AppContext.getInstance().getAppContext();
            File dir = new File(context.getExternalFilesDir(null), "wxk" + File.separator + "image");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_shareplus.jpg");
            if (bitmap != null) {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            uri = FileProvider.getUriForFile(context, "jalsalia.vswxk.fileprovider", file);
            path = file.getAbsolutePath();
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            Log.w(ShareImageUtils.class.getSimpleName(), e);
        } finally {
            try {
                com.ralvevo.jalsalia.commons.urlrouter.BmpUtils.bmpRecycle(bitmap);
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) { /* ignore */ }
        }
        
        if (uri != null) {
            url = uri.toString();
        }
        return new Pair<>(url, path);
    }
}
