/*
 * Builds static groups of barcode formats for ZXing decode hints: four product codes,
 * one-dimensional codes (those four plus four more), QR, and Data Matrix. DecodeThread combines
 * the last three as its default when it gets no formats. The Vectors are raw and mutable, and
 * DecodeThread copies their entries into a new Vector rather than adding to these.
 */
package com.jalsalia.vswxk.qrcode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

abstract class DecodeFormats {


    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    static final Vector PRODUCT_FORMATS;
    static final Vector ONE_D_FORMATS;
    static final Vector QR_FORMATS;
    static final Vector DATA_MATRIX_FORMATS;
    static {
        PRODUCT_FORMATS = new Vector(5);
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
        // Capacity covers the product formats plus the four symbologies added next, giving eight
        // entries.
        ONE_D_FORMATS = new Vector(PRODUCT_FORMATS.size() + 4);
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);
        QR_FORMATS = new Vector(1);
        QR_FORMATS.add(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS = new Vector(1);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }


}
