/*
 * Builds QR code bitmaps with ZXing and can stamp a logo badge in their centre. createQrCode
 * encodes content into a BitMatrix, painting set modules opaque black and the rest in the given
 * colour. createDefaultQrCode and encodeAsBitmap fix that colour at white with margin "0".
 * createQRBitmap copies a code onto a white canvas and draws a bordered rounded rectangle in the
 * middle. It then draws the logo on top, scaled to a tenth of the code's width and height.
 */
package com.jalsalia.purchase.shareagent.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码创建工具类
 */

public abstract class QrCodeUtils {

    /**
     * Returns a new ARGB_8888 bitmap the size of qrBitmap. firstBitmap must be non-null because it
     * is always scaled. For a 500x500 code, the badge is 50x50, and with padding 8 the rectangle
     * is 58 wide, running from (221,221) to (279,279) after integer division.
     */
    public static Bitmap addBadgeOverlay(Bitmap qrBitmap, Bitmap firstBitmap, int backgroundColor, int padding, int circlePadding) {
        if (qrBitmap == null) {
            return null;
        }
        int w = qrBitmap.getWidth();
        int h = qrBitmap.getHeight();
        float scaleWidth = w * 0.10f;
        float scaleHeight = h * 0.10f;
        Bitmap overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap firstNewBitmap = scaleBitmap(firstBitmap, scaleWidth, scaleHeight);
        Canvas cv = new Canvas(overlayBitmap);
        //做底
        cv.drawColor(Color.WHITE);
        //二维码
        cv.drawBitmap(qrBitmap, 0, 0, null);
        int roundWidth = (int) (scaleWidth + padding);
        int roundHeigh = (int) (scaleHeight + padding);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        RectF rect = new RectF((w - roundWidth) / 2, (h - roundHeigh) / 2, (w + roundWidth) / 2, (h + roundHeigh) / 2);
        // Fills the rectangle with backgroundColor, then strokes the same rectangle 2px in light
        // grey to draw a border. Both use a 5px corner radius.
        cv.drawRoundRect(rect, 5, 5, paint);
        paint.setColor(Color.rgb(0xd3,0xd3,0xd3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        cv.drawRoundRect(rect, 5, 5, paint);
        //中心图片
        float left2 = (w - scaleHeight) / 2f;
        float top2 = (h - scaleHeight) / 2f;
        cv.drawBitmap(firstNewBitmap, left2, top2, null);
        cv.save();
        cv.restore();
        return overlayBitmap;
    }

    /**
     * 创建二维码bitmap.
     *
     * @param content         二维码内容
     * @param size            大小.
     * @param foregroundColor 二维码空白区域的颜色.
     * @param margin          边框的大小
     * @return bitmap
     * @throws WriterException 发送异常时抛出.
     */
    public static Bitmap createQrCode(String content, int size,
                                      int foregroundColor,
                                      String margin)
            throws WriterException {

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Level Q lets a code still scan with about a quarter of it damaged or covered, for
        // example by the centre badge.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // "-1" keeps ZXing's default quiet zone. Any other string is passed as the margin hint,
        // such as "0" for none.
        if (!"-1".equals(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }

        // The writer can return a matrix larger than size when the code needs more modules, so the
        // loops use the matrix's own dimensions.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, size, size, hints);
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // One ARGB int per module, stored row by row at index y * width + x.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            for (int x = 0; x < bitMatrixWidth; x++) {
                // 获得有效区域的二维码
                if (bitMatrix.get(x, y)) {
                    pixels[y * bitMatrixWidth + x] = 0xff000000;
                } else {
                    pixels[y * bitMatrixWidth + x] = foregroundColor;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

        return bitmap;
    }

    /**
     * 按照默认方式生成二维码
     *
     * @throws WriterException
     */
    public static Bitmap createDefaultQrCode(String content, int size) throws WriterException {

        // White light modules and a margin of "0", so the code has no quiet zone.
        return createQrCode(content, size, Color.WHITE, "0");
    }

    /**
     * The plain QR code of text, size x size pixels, black on white.
     */
    public static Bitmap encodeAsBitmap(String text, int size) throws WriterException {
        return createDefaultQrCode(text, size);
    }

    /**
     * The QR code with logo drawn as a badge in its centre.
     */
    public static Bitmap createQRBitmap(Bitmap qrBitmap, Bitmap logo) {
        return addBadgeOverlay(qrBitmap, logo, Color.WHITE, 8, 5);
    }

    /**
     * 缩放bitmap.
     *
     * @param orginBitmap 初始bitmap.
     * @param newWidth    新的宽度
     * @param newHeight   新的高度
     * @return 新的bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap orginBitmap, double newWidth,
                                      double newHeight) {
        // Scale factors are target divided by original. For example, 200x100 scaled to 50x50 gives
        // 0.25 and 0.5, so the aspect ratio is not kept. The final true turns on filtering for
        // smoother scaling.
        float width = orginBitmap.getWidth();
        float height = orginBitmap.getHeight();
        Matrix matrix = new Matrix();

        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);

        Bitmap newBitmap = Bitmap.createBitmap(orginBitmap, 0, 0, (int) width,
                (int) height, matrix, true);
        return newBitmap;
    }
}
