/*
 * Crops bitmaps to a centered square, shrinks them toward a byte budget and encodes them as PNG.
 * It also offers a package-installed check and thin pass-throughs to a native string helper.
 * compressBitmapToPng crops, calls scaleBitmap only when the bitmap is over budget, then
 * compresses.
 */
package app.gson;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.synerel.sdk.base.jni.JniHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ImageUtils {

    public static String encodeViaJni(String key) {
        return JniHelper.decryptHex(key);
    }

    public static String decodeViaJni(String str) {
        return JniHelper.encryptToHex(str);
    }

    private static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap != null ? bitmap.getByteCount() : 0;
    }

    /**
     * 将图片裁成正方形并压缩至指定大小
     *
     * @param image          图片
     * @param recycle        是否回收用过的图片
     * @param sizeBeforeZlib 图片大小
     */
    public static byte[] compressBitmapToPng(Bitmap image, boolean recycle, int sizeBeforeZlib) {
        final int height = image.getHeight();
        final int width = image.getWidth();
        Bitmap compressImage = image;

        // The crop takes a centered square with the shorter side as its edge: 1000x800 gives edge
        // 800, x offset 100 and y 0. With recycle true, the caller's bitmap is recycled and must
        // not be used afterwards.
        if (width != height) {
            final int edge = width > height ? height : width;
            final int x = width > height ? (width - height) / 2 : 0;
            final int y = width > height ? 0 : (height - width) / 2;

            compressImage = Bitmap.createBitmap(image, x, y, edge, edge, null, false);
            if(recycle) image.recycle();
        }

        // The budget is compared with the decoded pixel size, not the PNG size. Byte count grows
        // with area, so the square root turns the area ratio into a side ratio, and 0.9 leaves a
        // margin. For example, 800x800 ARGB_8888 is 2,560,000 bytes; a budget of 640,000 gives
        // scale 0.25, sqrt(0.225)≈0.474, and a 379x379 result of about 575,000 bytes.
        double scale = sizeBeforeZlib / (double)getBitmapByteCount(compressImage);
        if( scale <= 1.0 ) {
            scale = Math.sqrt( scale * 0.9 );
            int newHeight = (int)(compressImage.getHeight() * scale);
            int newWidth = (int)(compressImage.getWidth() * scale);

            Bitmap scaledImg =  scaleBitmap( compressImage, newWidth, newHeight );
            if(recycle)  compressImage.recycle();
            compressImage = scaledImg;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100, and the output length is
        // not bounded by sizeBeforeZlib.
        compressImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();

        if(recycle) compressImage.recycle();

        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
        }
        return bytes;
    }


    /**
     * The target dimensions become per-axis scale factors on a Matrix, and filtering is enabled
     * for smoother downscaling.
     */
    private static Bitmap scaleBitmap( Bitmap input, double scaleWidth, double scaleHeight ) {

        float width = input.getWidth();
        float height = input.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleWidth / width, (float) scaleHeight / height);

        Bitmap output = Bitmap.createBitmap(input, 0, 0, (int)width, (int)height, matrix, true);

        return output;
    }


    /**
     * Any lookup failure, not only a missing package, is reported as not installed.
     */
    public static synchronized boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }


}
