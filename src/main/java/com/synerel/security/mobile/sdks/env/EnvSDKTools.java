/*
 * Groups static helpers. It converts strings through VSMLightEncrypto, stores preference values in
 * "prefs_ta" encrypted with triple-DES under a fixed padded key, and loads native libraries. The
 * DES helpers return their input unchanged on any exception, so getString and setString never
 * throw because of crypto failures.
 */
package com.synerel.security.mobile.sdks.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EnvSDKTools {

    public static String LOGTAG;

    /**
     * Reverses encryptDes, Base64-decoding and then decrypting. Any exception returns the stored
     * text unchanged.
     */
    private static String decryptDes(String secured) {
        try {
            // The key is padded or cut to 24 characters first, because DESedeKeySpec needs at
            // least 24 bytes.
            DESedeKeySpec spec = new DESedeKeySpec(defaultKey().getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey theKey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, theKey);
            byte[] plainText = cipher.doFinal(Base64.decode(secured, Base64.DEFAULT));
            String result = new String(plainText, "UTF8");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return secured;
        }
    }

    /**
     * Encrypts UTF-8 bytes and Base64-encodes them. On failure the plain value is returned, so
     * setString would store it unencrypted.
     */
    private static String encryptDes(String plain) {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(defaultKey().getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey theKey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, theKey);
            byte[] plainText = plain.getBytes("UTF8");
            byte[] encryptedText = cipher.doFinal(plainText);
            return Base64.encodeToString(encryptedText, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return plain;
        }
    }

    /**
     * The same derived key serves both directions, so values written by setString can be read back
     * by getString.
     */
    private static String defaultKey() {
        return padKey("YOUR_PREFS_KEY");
    }

    /**
     * For example, a 14-character key gets 10 NUL characters appended, and a 30-character key is
     * cut to its first 24.
     */
    private static String padKey(String key) {
        // DESede requires a 24-character key
        String newKey = key;
        int keyLen = key.length();
        if (keyLen < 24) {
            StringBuilder builder = new StringBuilder(key);
            while (builder.length() < 24) {
                builder.append('\000');
            }
            newKey = builder.toString();
        } else if (keyLen > 24) {
            newKey = key.substring(0, 24);
        }
        return newKey;
    }

    public static String decStr(byte[] bs) {
        // Decodes the decrypted bytes with the platform default charset.
        String result = new String(VSMLightEncrypto.getInstance().decrypt(bs));
        return result;
    }

    /**
     * Returns the encrypted bytes as signed decimals, each followed by ", ". For example, bytes
     * {1, -2} give "1, -2, ".
     */
    public static String encStr(String s) {
        byte[] bs = VSMLightEncrypto.getInstance().encrypt(s.getBytes());
        String result = "";
        for (byte b : bs) {
            result += String.valueOf(b) + ", ";
        }
        log("[" + s + "] = {" + result + "}");
        return result;
    }

    /**
     * The body is empty, so every message passed here is dropped.
     */
    public static synchronized void log(String msg) {
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_ta", Context.MODE_PRIVATE);
        String secured = prefs.getString(key, null);
        // A missing key returns defValue without attempting decryption.
        return secured != null ? decryptDes(secured) : defValue;
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs_ta", Context.MODE_PRIVATE).edit();
        String savedValue = encryptDes(value);
        editor.putString(key, savedValue);
        // apply writes to disk asynchronously; the in-memory value is visible to getString
        // immediately.
        editor.apply();
    }

    /**
     * Tries loadLibrary twice; if the second attempt also fails, its message is rethrown as a
     * checked Exception.
     */
    public static void ld(String libName) throws Exception {
        try {
            System.loadLibrary(libName);
        } catch (Throwable t) {
            try {
                System.loadLibrary(libName);
            } catch (Throwable m) {
                throw new Exception(m.getMessage());
            }
        }
    }
}
