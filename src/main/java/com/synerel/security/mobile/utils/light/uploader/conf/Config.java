/*
 * Holds four fixed byte arrays. HTTPSClient passes them through VSMLightEncrypto.decrypt to get
 * the request path and the JSON field names for the length value, the data and the signature. The
 * getters return the arrays themselves, not copies.
 */
package com.synerel.security.mobile.utils.light.uploader.conf;

public final class Config {

    private static final byte[] dmBytes = new byte[]{105, 119};
    private static final byte[] dataBytes = new byte[]{105, 123, 65, 10};
    private static final byte[] signBytes = new byte[]{126, 115, 82, 5};
    private static final byte[] pathBytes = new byte[]{34, 108, 4, 68, -92, -53, 63, -52, 0, -116, -66, -19, 6, 62, -55, 47, -14, 91, 10, -15, -48, 16, -107, -116, -68, -66, 87, 52, -27, 125, 69, 44};

    public static byte[] getData() {
        return dataBytes;
    }

    public static byte[] getDm() {
        return dmBytes;
    }

    public static byte[] getPath() {
        return pathBytes;
    }

    public static byte[] getSign() {
        return signBytes;
    }

}
