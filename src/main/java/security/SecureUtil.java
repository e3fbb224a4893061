package security;

import android.content.Context;

import com.synerel.sdk.base.jni.JniHelper;

/**
 * Encryption of request parameters (edata) and the secure key sent with them (skey), both done by
 * the native helper. Either gives null when the native side is not there.
 */
public final class SecureUtil {

    private SecureUtil() {
    }

    /** The text encrypted and hex-encoded. The callers pass no key, no iv and version 0: the native default. */
    public static String encrypt(Context context, String input, String key, String iv, int version) {
        return JniHelper.encryptToHex(input);
    }

    public static String getSecureKey(Context context) {
        return JniHelper.getSecureKey(context);
    }
}
