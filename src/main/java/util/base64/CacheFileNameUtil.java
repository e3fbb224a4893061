package util.base64;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Cache keys and cache file names made from request strings. */
public final class CacheFileNameUtil {

    private CacheFileNameUtil() {
    }

    /** The text as URL-safe Base64 (no padding, no line breaks), usable as a key. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A file name for the URL: the hex MD5 of it, so any length of URL gives a valid name. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return encode(url);
        }
    }
}
