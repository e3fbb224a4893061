/*
 * Passes strings to native code and hex-encodes the bytes it returns, hex-decodes input for
 * another native call whose bytes come back as UTF-8 text, and obtains hash strings from a
 * parameter map plus a path or user token. Each of these wrappers calls a private native method
 * and catches any Throwable. On a failure it hands the error to errorHandler when set, tries to
 * load the library, and if that succeeds repeats the native call once; otherwise it yields null.
 * The static initializer loads the library at class init, and libraryLoaded records success so
 * later loads are skipped.
 */
package com.synerel.sdk.base.jni;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.util.Function;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;


public class JniHelper {

    /**
     * Read by the static initializer and later by loadNativeLibrary, so a new value only affects
     * later load attempts.
     */
    public static String libraryName = "JniHelper";
    private static final AtomicBoolean libraryLoaded = new AtomicBoolean();
    /**
     * Receives each Throwable caught from native calls and library loads when non-null; what apply
     * returns is ignored.
     */
    private static volatile Function errorHandler;
    /**
     * Sixteen lowercase ASCII hex digits in order, filled by the static block; bytesToHex indexes
     * it by nibble value.
     */
    private static final byte[] hexChars;

    public JniHelper() {
    }

    public String getTag(Context context) {
        return "";
    }

    /**
     * Both byte-based natives are static synchronized, so calls to them hold the class lock and
     * never overlap.
     */
    private static synchronized native byte[] aE(Context context, String input);

    private static synchronized native byte[] aD(Context context, byte[] input);

    /**
     * mayRetry is true only on the first attempt, and the recursive call passes false, so a
     * failing call runs at most twice.
     */
    private static String decrypt(Context appContext, String input, boolean mayRetry) {
        byte[] secureStateCmd = hexToBytes(input);
        // Odd-length hex such as "abc" makes hexToBytes return null; that, like a zero-length
        // array, skips the native call and ends in null.
        if (secureStateCmd != null && !(secureStateCmd.length == 0)) {
            try {
                Log.i("jniHelper", "aD0...");
                byte[] resultInBytes = aD(appContext, secureStateCmd);
                Log.i("jniHelper", "aD0!");
                if (resultInBytes != null && resultInBytes.length > 0) {
                    return new String(resultInBytes, StandardCharsets.UTF_8);
                }
            } catch (Throwable ex) {
                if (errorHandler != null) {
                    errorHandler.apply(ex);
                }

                // loadNativeLibrary returns true when the library is already loaded, so the retry
                // also happens after an error from a loaded library.
                if (mayRetry && loadNativeLibrary(appContext)) {
                    return decrypt(appContext, input, false);
                }
            }
        }

        return null;
    }

    /**
     * Passes the string straight to aE with no local check; encryptToHex filters out null and
     * empty input first.
     */
    private static String encrypt(Context appContext, String input, boolean mayRetry) {
        try {
            Log.i("jniHelper", "aE0...");
            byte[] result = aE(appContext, input);
            Log.i("jniHelper", "aE0!");
            if (result != null && result.length > 0) {
                return bytesToHex(result);
            }
        } catch (Throwable ex) {
            if (errorHandler != null) {
                errorHandler.apply(ex);
            }

            if (mayRetry && loadNativeLibrary(appContext)) {
                return encrypt(appContext, input, false);
            }
        }

        return null;
    }

    /**
     * Null or empty input is returned unchanged; other input gives null whenever decoding fails.
     */
    public static String decryptHex(String input) {
        if (TextUtils.isEmpty(input))
            return input;
        return decrypt(BaseApplication.getAppContext(), input, true);
    }

    public static String encryptToHex(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        return encrypt(BaseApplication.getAppContext(), input, true);
    }

    /**
     * Writes the high nibble, then the low nibble, of each byte after masking to 0..255. Byte 0x4A
     * gives v 74, table entries 4 and 10, so "4a"; byte -1 gives v 255, so "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];

        for(int i = 0; i < bytes.length; ++i) {
            int v = bytes[i] & 255;
            hexChars[i * 2] = JniHelper.hexChars[v >>> 4];
            hexChars[i * 2 + 1] = JniHelper.hexChars[v & 15];
        }

        return new String(hexChars, StandardCharsets.UTF_8);
    }

    private static native String getSSignHash(Context context, Map<String, String> params, String path);
    /**
     * state marks the first attempt; the recursive call passes false, so the native call is
     * retried at most once.
     */
    private static String computeSSignHash(Context context, Map params, String path, boolean state) {
        try {
            return getSSignHash(context, params, path);
        } catch (Throwable e) {
            if (errorHandler != null) {
                errorHandler.apply(e);
            }

            // Retries only on the first attempt and only if the library now counts as loaded;
            // otherwise null.
            return state && loadNativeLibrary(context) ? computeSSignHash(context, params, path, false) : null;
        }
    }

    public static String computeSSign(Context context, Map params, String path) {
        return computeSSignHash(context, params, path, true);
    }


    private static native String getSignHash(Context context, Map<String, String> params, String path);
    private static String computeSignHash(Context context, Map params, String path, boolean state) {
        try {
            return getSignHash(context, params, path);
        } catch (Throwable e) {
            if (errorHandler != null) {
                errorHandler.apply(e);
            }

            return state && loadNativeLibrary(context) ? computeSignHash(context, params, path, false) : null;
        }
    }

    public static String computeSign(Context context, Map params, String path) {
        return computeSignHash(context, params, path, true);
    }

    private static native String getVUSign(Context context, Map<String, String> params, String userToken);

    /**
     * The VU signature of the request map, from the native signer. Follows the same single-retry
     * rule as computeSign and gives null when the signer is not there.
     */
    public static String getVUSignHash(Context context, Map params, String userToken) {
        return computeVUSignHash(context, params, userToken, true);
    }

    private static String computeVUSignHash(Context context, Map params, String userToken, boolean state) {
        try {
            return getVUSign(context, params, userToken);
        } catch (Throwable e) {
            if (errorHandler != null) {
                errorHandler.apply(e);
            }

            return state && loadNativeLibrary(context) ? computeVUSignHash(context, params, userToken, false) : null;
        }
    }

    private static native String getSKey(Context context);

    /** The secure key of the native side, or null when it is not there. */
    public static String getSecureKey(Context context) {
        try {
            return getSKey(context);
        } catch (Throwable e) {
            if (errorHandler != null) {
                errorHandler.apply(e);
            }
            // The retry goes through getSecureKeyOnce, which swallows a second failure without
            // reporting it to errorHandler.
            return loadNativeLibrary(context) ? getSecureKeyOnce(context) : null;
        }
    }

    private static String getSecureKeyOnce(Context context) {
        try {
            return getSKey(context);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each pair of characters becomes one byte, high digit first: "4a" gives (4 << 4) + 10 = 74.
     * Null input, or an odd length such as "abc" that throws on charAt, ends in null.
     */
    public static byte [] hexToBytes(String hex) {
        try{
            int len = hex.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i+1), 16));
            }
            return data;
        }catch (Throwable e){}
        return null;
    }

    /**
     * Returns true at once if the library is already loaded. Otherwise it tries System.loadLibrary
     * and reports a failure through errorHandler, returning false.
     */
    private static boolean loadNativeLibrary(Context context) {
        if (libraryLoaded.get()) {
            return true;
        } else {
            try {
                AppLog.debug(JniHelper.class, "loadDefaultSo");
                System.loadLibrary(libraryName);
                libraryLoaded.getAndSet(true);
                return true;
            } catch (Throwable e) {
                String message = e.getMessage();
                AppLog.debug(JniHelper.class, "Throwable:" + message);
                e.printStackTrace();
                if (errorHandler != null) {
                    errorHandler.apply(e);
                }

                return false;
            }
        }
    }


    static {
        // A failed load at class init is logged and leaves libraryLoaded false instead of
        // throwing. The class still initializes, and the wrappers can try loading again later.
        try {
            System.loadLibrary(libraryName);
            libraryLoaded.getAndSet(true);
        } catch (Throwable e) {
            libraryLoaded.getAndSet(false);
            Log.e(JniHelper.class.getSimpleName(), "", e);
        }

        hexChars = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    }
}
