package com.synerel.sdk.base.encoder;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {

    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
