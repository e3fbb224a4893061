/*
 * Computes MD5 digests of files and formats bytes as uppercase hexadecimal.
 */
package com.jalsalia.vswxk.commons.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class Md5Utils {


    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};

    /**
     * Returns the uppercase hex MD5 of the file at the given path, or null on error.
     */
    public static String md5File(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1. The stream is closed quietly in
            // finally on success and failure alike, and failures are logged and return null.
            for (int byteCount; (byteCount = in.read(bytes)) > 0; ) {
                digester.update(bytes, 0, byteCount);
            }
            return toHex(digester.digest());
        } catch (Exception ex) {
            Log.e(Md5Utils.class.getName(), "error", ex);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, then low. Masking before the shift drops sign extension, so byte
            // 0xAB (-85) gives 0xA0 >>> 4 = 10 and 0x0B = 11, which is "AB".
            result.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            result.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return result.toString();
    }
}
