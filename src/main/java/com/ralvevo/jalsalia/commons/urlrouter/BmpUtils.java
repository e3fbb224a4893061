/*
 * Static helpers that decode, sample, rotate, scale and save Android bitmaps from file paths or
 * content URIs. A typical read first decodes only the bounds to learn the size, picks an
 * inSampleSize, then decodes again with the same Options before correcting EXIF rotation and
 * scaling into the requested box. Paths that are content URLs are opened through the content
 * resolver's file descriptors, and other paths are opened as plain files. Most failures are logged
 * and turned into null, 0, a default degree or the unchanged source bitmap rather than thrown.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.jalsalia.vswxk.commons.utils.AppContext;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.DONUT)
public class BmpUtils {

    /**
     * 释放掉bmp的资源
     */
    public static void bmpRecycle(Bitmap bmp) {
        // Null and already recycled bitmaps are skipped, so this can be called on any reference in
        // a finally block.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Returns the largest power of two for which both halved sides still exceed the request, or 1
     * when the image already fits. Example: 4000x3000 into 1000x700 gives halves 2000x1500; at 2
     * they become 1000x750 and 1000 is not above 1000, so 2 is returned and the decode is
     * 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opt, int reqW, int reqH) {
        // Raw height and width of image
        final int height = opt.outHeight;
        final int width = opt.outWidth;
        int inSampleSize = 1;
        // If either side is too large the loop still needs both halves above the request to
        // double, so a very wide but short image may stay at 1.
        if (height > reqH || width > reqW) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqH && (halfWidth / inSampleSize) > reqW) {
                inSampleSize = inSampleSize * 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 对要{@link BitmapFactory#decodeStream(InputStream, Rect, android.graphics.BitmapFactory.Options)
     * 解析}的流{@link #computeSampleSize(BitmapFactory.Options, int, int) 算出缩放比}.
     *
     * <p>
     * 本方法返回的缩放比是一个非负整数. 如果是大于1的, 比如<var>n</var>, 那么内存占用大约可以缩小为1/
     * <var>n</var>^2.
     * <p>
     *
     * @param opt    已经decode过bounds的option
     * @param minSdk 期望最小边多大
     * @param maxNum 期望最多多少像素
     * @return 解析时应该使用的缩放比
     */
    private static int computeInitialSampleSize(BitmapFactory.Options opt, int minSdk, int maxNum) {
        // 获取原始图片大小, 根据scale compute sample size
        double w = opt.outWidth;
        // Passing -1 for either limit switches it off. With minSdk at -1 the result is maxOfPixels
        // in every branch: 4000x3000 with maxNum 1000000 gives ceil(sqrt(12)) = 4.
        double h = opt.outHeight;
        // 开平方向上取整
        int maxOfPixels = (maxNum == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / (double) maxNum));
        int minSideLength = (minSdk == -1) ? 128 : (int) Math.min(Math.floor((w) / minSdk), Math.floor((h) / minSdk));
        if (minSideLength < maxOfPixels) {
            return maxOfPixels;
        } else {
            // decide which arg has higher priority
            return (maxNum == -1 && minSdk == -1) ? 1 : (minSdk == -1) ? maxOfPixels : minSideLength;
        }
    }

    /**
     * 对要{@link BitmapFactory#decodeStream(InputStream, Rect, android.graphics.BitmapFactory.Options)
     * 解析}的流{@link #computeSampleSize(BitmapFactory.Options, int, int) 算出缩放比}.
     *
     * <p>
     * 本方法返回的缩放比是一个非负整数. 如果是大于1的, 比如<var>n</var>, 那么内存占用大约可以缩小为1/
     * <var>n</var>^2.
     * <p>
     *
     * @param opt    已经decode过bounds的option
     * @param minSdk 期望最小边多大
     * @param maxNum 期望最多多少像素
     * @return 解析时应该使用的缩放比
     */
    private static int computeSampleSize(BitmapFactory.Options opt, int minSdk, int maxNum) {
        // Small ratios are rounded up to a power of two and larger ones up to a multiple of 8, for
        // example 3 becomes 4, 13 becomes 16 and 17 becomes 24.
        int initialSize = computeInitialSampleSize(opt, minSdk, maxNum);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * On any failure the source bitmap itself is returned, not null, so callers cannot tell a copy
     * from the original. The message is logged only when AppContext's isSlowImageEnabled flag is
     * set.
     */
    public static Bitmap copy(Bitmap src, int x, int y, int width, int height) {
        try {
            return Bitmap.createBitmap(src, x, y, width, height);
        } catch (Throwable t) {
            if (AppContext.getInstance().isSlowImageEnabled()) {
                logInfo(BmpUtils.class, t.getMessage());
            }
            return src;
        }
    }

    /**
     * Caps the decoded image by pixel count alone, since the side limit is passed as -1. Example:
     * 4000x3000 with a cap of 1000000 samples by 4 to 1000x750. Returns null if decoding fails or
     * runs out of memory.
     */
    public static Bitmap createBitmap(String path, final int maxNumOfPixels) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, -1, maxNumOfPixels);
        // The flag must be cleared, or the second decode would again fill in only the bounds and
        // return no bitmap.
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            logError(BmpUtils.class, e);
        }
        return bitmap;
    }

    /**
     * Samples against the screen size in pixels, so the result can still be larger than the screen
     * by up to a factor of two per side. Unlike createBitmap, nothing is caught here.
     */
    public static Bitmap decodeSampledBitmapFromFile(Context context, File file) {
        int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
        int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
        // First decode with inJustDecodeBounds = true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.toString(), options);
    }

    /**
     * Turns a recycled bitmap into null so callers need only a null check.
     */
    public static Bitmap getBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            return bmp;
        }
        return null;
    }

    /**
     * The comparison is exact and case-sensitive, so "JPG", null or any other extension gives PNG.
     */
    public static Bitmap.CompressFormat getCompressFormat(String ext) {
        if (TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }
        return Bitmap.CompressFormat.PNG;
    }

    /**
     * @return 如果小于7.0, 直接返回path
     */
    public static String getFileUri(Context context, String path) {
        // Below API 24 the raw path is returned. From API 24 a FileProvider content URI with a
        // fixed authority is built, and the raw path is returned again if that throws, for example
        // for a file outside the provider's configured roots.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return path;
        }
        Uri fileUri;
        try {
            fileUri = FileProvider.getUriForFile(context, "jalsalia.vswxk.fileprovider", new File(path));
            return fileUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Maps the EXIF orientation of a file path to 0, 90, 180 or 270. Mirrored orientations, a
     * missing tag and read errors all give 0.
     */
    public static int getPictureDegree(String srcPath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static int getSize(Bitmap bmp) {
        return bmp != null ? bmp.getByteCount() : 0;
    }

    /**
     * Prefers the allocation size, which can exceed getByteCount for a reused bitmap, and falls
     * back to getByteCount if that call throws NullPointerException.
     */
    private static int getSizeInBytes(Bitmap bmp) {
        if (bmp == null) {
            return 0;
        }
        try {
            return bmp.getAllocationByteCount();
        } catch (NullPointerException e) {
            return bmp.getByteCount();
        }
    }

    /**
     * Builds a name from the current time in the default time zone as yyyyMMdd_HHmmss.SSS followed
     * by the fixed suffix, so two calls within the same millisecond give the same name.
     */
    public static String getTempPicFileName() {
        final String FORMAT = "%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.%1$tL_vxk_capture.jpg";
        return String.format(FORMAT, System.currentTimeMillis());
    }

    private static void logError(Class<?> name, String msg) {
        Log.e(name.getSimpleName(), msg);
    }

    /**
     * 默认错误日志输出
     */
    private static void logError(Class<?> name, Throwable t) {
        Log.e(name.getSimpleName(), "", t);
    }

    private static void logError(Class<?> name, String msg, Throwable t) {
        Log.e(name.getSimpleName(), msg, t);
    }

    private static void logInfo(Class<?> name, String msg) {
        Log.i(name.getSimpleName(), msg);
    }

    public static Bitmap readBmp(Context context, String path, BitmapFactory.Options opt) {
        // The same content-URL test as readBmpOpt, so the Options from that method and this decode
        // go through the same kind of source.
        return URLUtil.isContentUrl(path) ? readBmpO(context, path, opt) : readBmpOptLeO(path, opt);
    }

    /**
     * Any failure, including the descriptor being unavailable, is logged and yields null. The
     * descriptor is closed in every case.
     */
    private static Bitmap readBmpO(Context context, String path, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        ParcelFileDescriptor fd = null;
        try {
            Uri uri = Uri.parse(path);
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opt);
        } catch (Exception e) {
            logError(BmpUtils.class, "readBmpO", e);
        } finally {
            silentClose(fd);
        }
        return bitmap;
    }

    public static BitmapFactory.Options readBmpOpt(Context context, String path) {
        return URLUtil.isContentUrl(path) ? readBmpOptO(context, path) : readBmpOptLeO(path);
    }

    /**
     * Decodes only the bounds, then clears inJustDecodeBounds so the returned Options can be
     * passed straight to readBmp for the real decode. Returns null if the file cannot be opened or
     * read.
     */
    private static BitmapFactory.Options readBmpOptLeO(String path) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        BitmapFactory.Options opt = null;
        try {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
            opt.inJustDecodeBounds = false;
            return opt;
        } catch (Exception e) {
            logError(BmpUtils.class, "readBmpOptLeO", e);
        } finally {
            silentClose(fis);
            // A bounds-only decode normally yields no bitmap, so this recycle is usually a no-op.
            bmpRecycle(bitmap);
        }
        return null;
    }

    /**
     * Same bounds-only read as readBmpOptLeO, but through a read-only content resolver descriptor
     * for content URIs.
     */
    private static BitmapFactory.Options readBmpOptO(Context context, String path) {
        ParcelFileDescriptor fd = null;
        Bitmap bitmap = null;
        BitmapFactory.Options opt = null;
        try {
            Uri uri = Uri.parse(path);
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = fd.getFileDescriptor();
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
            opt.inJustDecodeBounds = false;
            return opt;
        } catch (Exception e) {
            logError(BmpUtils.class, "readBmpOptO", e);
        } finally {
            silentClose(fd);
            bmpRecycle(bitmap);
        }
        return null;
    }

    /**
     * 和 {@link #scaleBmp(Bitmap, int, int, int, int, int)} 的区别:
     * <p>
     * 只关注旋转角度
     *
     * @param resultPic 结果
     */
    public static Bitmap readBmpWithDegree(Context context, String path, Bitmap resultPic) {
        // A null input is returned as is. For a nonzero degree a new rotated bitmap is returned
        // and the input bitmap is not recycled here.
        if (resultPic != null) {
            int degree = readPicDegree(context, path);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                resultPic = Bitmap.createBitmap(resultPic, 0, 0, resultPic.getWidth(), resultPic.getHeight(), matrix, true);
            }
        }
        return resultPic;
    }

    /**
     * A -1 result means the URI route failed, for example because a plain file path has no content
     * provider. The path is then read directly as a file.
     */
    public static int readPicDegree(Context context, String path) {
        int degree = getPictureDegree(context, Uri.parse(path), -1);
        if (degree == -1) {
            degree = getPictureDegree(path);
        }
        return degree;
    }

    /**
     * Overwrites any existing file. Returns false only if an exception is thrown, and the stream
     * is closed in every case.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (Exception e) {
            logError(BmpUtils.class, e);
            return false;
        } finally {
            silentClose(out);
        }
    }

    /**
     * 缩放 Bitmap
     *
     * @param resultPic 需要缩放的bitmap
     * @param reqW      宽度(和高度一起, 决定了缩放百分比)
     * @param reqH      高度
     */
    public static Bitmap scaleBmp(Bitmap resultPic, int outW, int outH, int reqW, int reqH, int degree) {
        // Only a source larger than the box is scaled; otherwise the input is returned unchanged
        // and degree is ignored, so callers rotate that case themselves.
        if (outW > reqW || outH > reqH) {
            float actualW = outW;
            float actualH = outH;
            float aspectRatio = actualW / actualH;
            // The tighter requested side is kept and the other follows the source ratio. Example:
            // 4000x3000 into 1000x2000 gives 1000x750 at scale 0.25.
            if (reqW / aspectRatio <= reqH) {
                reqH = Math.round(reqW / aspectRatio);
            } else {
                reqW = Math.round(reqH * aspectRatio);
            }
            Matrix matrix = new Matrix();
            float scaleWidth = (float) reqW / actualW;
            float scaleHeight = (float) reqH / actualH;
            matrix.postScale(scaleWidth, scaleHeight);
            if (degree > 0) {
                // Rotation is applied after scaling, so for 90 or 270 the output's width and
                // height are swapped compared with reqW and reqH.
                matrix.postRotate(degree);
            }
            // Filtering is on for smoother scaling. The input bitmap is not recycled, so the
            // caller still owns both.
            resultPic = Bitmap.createBitmap(resultPic, 0, 0, resultPic.getWidth(), resultPic.getHeight(), matrix, true);
            int size = getSizeInBytes(resultPic);
            logInfo(
                    BmpUtils.class,
                    new StringBuilder().append("scaleBmp:").append("width=").append(reqW).append(", height=")
                            .append(reqH).append(",scaleW=").append(scaleWidth).append(",scaleH=").append(scaleHeight)
                            .append(",degree=").append(degree).append(",size=").append(size).toString());
        }
        return resultPic;
    }

    /**
     * A null argument is ignored and an IOException on close is swallowed. A Cursor can be passed
     * too, as it is Closeable.
     */
    public static void silentClose(final Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns 0 for a null context or uri, the EXIF rotation on success, and defDegree when
     * reading throws.
     */
    public static int getPictureDegree(Context context, Uri uri, int defDegree) {
        if (context == null || uri == null) return 0;
        ExifInterface exifInterface = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int rotate = 0;
        try {
            // From API 24 the EXIF data is read from a content descriptor. Below that the file
            // path is looked up through the MediaStore DATA column and read directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //Android N之后，通过流来得到Exif信息
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                NoopHelper.doNothing();
                exifInterface = ExifFactory.createExifInterface(fileDescriptor);
            } else {
                //Android N之前，直接得到文件的真实路径。
                String path = null;
                String[] proj = { MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor != null) {
                    try {
                        actualimagecursor.moveToFirst();
                        int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                        path = actualimagecursor.getString(actual_image_column_index);
                        actualimagecursor.close();
                        exifInterface = new ExifInterface(path);
                    } catch (Exception e) {
                        logError(BmpUtils.class, "getPictureDegree", e);
                        // The expression always equals defDegree.
                        return defDegree != 0 ? defDegree : 0;
                    } finally {
                        silentClose(actualimagecursor);
                    }
                }
            }
            // Reached with no EXIF source when the pre-N query returns a null cursor.
            if (exifInterface == null) return 0;
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defDegree != 0 ? defDegree : 0;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return rotate;
    }

    /**
     * see {@link #scaleBmp(Bitmap, int, int, int, int, int)}
     *
     * @return 缩放之后的bitmap
     */
    public static Bitmap readBmp(Context context, String path, int maxW, int maxH) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options opt = readBmpOpt(context, path);
        if (opt == null) {
            return null;
        }
        int outW = opt.outWidth;
        int outH = opt.outHeight;
        if (outW > maxW || outH > maxH) {
            opt.inSampleSize = calculateInSampleSize(opt, maxW, maxH);
        }
        Bitmap resultPic = readBmp(context, path, opt);
        if (resultPic == null) {
            return resultPic;
        }
        // After the real decode, outWidth and outHeight hold the sampled size, so the fit check
        // sees the actual bitmap and not the source file.
        outW = opt.outWidth;
        outH = opt.outHeight;
        if (outW <= maxW && outH <= maxH) {
            resultPic = readBmpWithDegree(context, path, resultPic);
        } else {
            // Rotation is applied together with scaling on this path. A bitmap that already fits
            // is only rotated above.
            int degree = readPicDegree(context, path);
            Bitmap scaleBmp = scaleBmp(resultPic, opt.outWidth, opt.outHeight, maxW, maxH, degree);
            // When scaleBmp returns a new bitmap the sampled one is dropped without being recycled
            // here.
            if (scaleBmp != resultPic) {
                resultPic = scaleBmp;
            }
        }
        return resultPic;
    }

    /**
     * Attempt to decode a Bitmap from the file using the given options
     *
     * @param path path of the bitmap file
     * @param opt  the option parameter passed to
     *             {@link BitmapFactory#decodeFileDescriptor(FileDescriptor, android.graphics.Rect, BitmapFactory.Options)}
     * @return if decoding fails, null is returned
     */
    private static Bitmap readBmpOptLeO(String path, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
        } catch (Exception e) {
            logError(BmpUtils.class, "readBmpOptLeO", e);
        } finally {
            silentClose(fis);
        }
        return bitmap;
    }
}
