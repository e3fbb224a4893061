package com.jalsalia.purchase.shareagent.utils;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

/**
 * Builds the QR code images shown on the QR code share screen.
 */
public abstract class EncodingHandler {

    /**
     * The QR code of content, size x size pixels, black on white.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        return QrCodeUtils.createDefaultQrCode(content, size);
    }

    /**
     * The QR code with logo as a centred badge on a rounded box of backgroundColor.
     */
    public static Bitmap createBitmap(Bitmap qrBitmap, Bitmap logo, int backgroundColor, int padding, int circlePadding) {
        return QrCodeUtils.addBadgeOverlay(qrBitmap, logo, backgroundColor, padding, circlePadding);
    }
}
