/*
 * Provides static helpers for the fingerprint code. They format hex and digests, read global
 * settings and system properties, and run a SharedPreferences store whose values are Triple DES
 * encrypted and Base64 encoded. getString and setString share one preferences file. Its name, like
 * the cipher key, is decrypted from Config through VSMLightEncrypto on every call. setCString and
 * getCString add a ":t:" millisecond timestamp on top of that store, so a caller can treat a value
 * as expired after a given age. Cipher and parsing failures are caught and turned into a fallback
 * value instead of being thrown.
 */
package com.synerel.security.mobile.sdks.dfp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.synerel.security.mobile.sdks.dfp.common.Common;
import com.synerel.security.mobile.sdks.dfp.common.Config;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class BaseUtil {
    /**
     * Upper-case digit table that bytesToHex indexes with a 4-bit nibble, so valid indexes are
     * 0..15.
     */
    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Reverses encrypt: Base64-decodes s, decrypts it with the provider's default DESede mode and
     * padding under the padded config key, and reads the bytes as UTF-8. On any failure, such as
     * input that is not Base64 or was not written by encrypt, the stack trace is printed and the
     * input comes back unchanged.
     */
    private static String decrypt(String s) {
        String outstr = s;

        final String Algorithm = "DESede";
        try {
            String key = getSecretKey();

            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(Algorithm);
            SecretKey ks = keyfactory.generateSecret(spec);
            Cipher c = Cipher.getInstance(Algorithm);
            c.init(Cipher.DECRYPT_MODE, ks);

            byte[] out = Base64.decode(s, Base64.DEFAULT);
            byte[] utf8 = c.doFinal(out);

            outstr = new String(utf8, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outstr;
    }

    /**
     * Encrypts the UTF-8 bytes of s under the same DESede key as decrypt and Base64-encodes the
     * result; Base64.DEFAULT inserts line breaks, which decrypt accepts. On failure the input is
     * returned as given, so setString then stores it as is.
     */
    private static String encrypt(String s) {
        String outstr = s;

        final String Algorithm = "DESede";
        try {
            String key = getSecretKey();

            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(Algorithm);
            SecretKey ks = keyfactory.generateSecret(spec);
            Cipher c = Cipher.getInstance(Algorithm);
            byte[] text = s.getBytes("UTF8");
            c.init(Cipher.ENCRYPT_MODE, ks);

            outstr = Base64.encodeToString(c.doFinal(text), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outstr;
    }

    /**
     * Turns each byte into two upper-case hex characters, high nibble first, with no separator:
     * the byte -1 masks to 255 and gives "FF", and 10 gives "0A". An empty array gives an empty
     * string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask removes sign extension, so negative bytes map to 128..255 and the shifted
            // index stays within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Decrypts the key from Config on every call and forces it to exactly 24 chars through padKey.
     */
    private static String getSecretKey() {
        return padKey(new String(VSMLightEncrypto.getInstance().decrypt(Config.LOCAL_S_KEY)));
    }

    /**
     * Returns 1 for null or empty s, 2 when s equals any of three values decrypted from Config,
     * and 0 otherwise.
     */
    public static int checkEvg(String s) {
        if (TextUtils.isEmpty(s)) {
            return 1;
        }
        if (s.equals(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_NET)))
                || s.equals(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_COL)))
                || s.equals(new String(VSMLightEncrypto.getInstance().decrypt(Config.EC_CLO)))) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * DESedeKeySpec needs at least 24 key bytes, so shorter keys are padded with NUL chars and
     * longer ones are cut to their first 24 chars; a 16-char key gains 8 NULs. A non-ASCII char
     * encodes to more than one UTF-8 byte, and the spec then uses only the first 24 bytes.
     */
    private static String padKey(String key) {
        int len = key.length();
        if (len < 24) {
            StringBuilder sb = new StringBuilder(key);
            while (sb.length() < 24) {
                sb.append((char) 0x00);
            }
            return sb.toString();
        } else if (len > 24) {
            return key.substring(0, 24);
        }
        return key;
    }

    /**
     * Hashes input with the named MessageDigest algorithm and writes each digest byte as two
     * lower-case hex digits joined by colons, so bytes 0x0A and 0xFF give "0a:ff". An unknown
     * algorithm name throws from getInstance.
     */
    public static String doFingerprint(byte[] input, String algo) throws Exception {
        String fingerprintText;
        MessageDigest md = MessageDigest.getInstance(algo);
        md.update(input);
        byte[] bytes = md.digest();
        String tmp = "";
        for (int i = 0; i < bytes.length; i++) {
            if (i != 0)
                tmp += ":";
            String s = Integer.toHexString(bytes[i] & 0xFF);
            // toHexString drops a leading zero, so a single digit is padded to keep two per byte.
            if (s.length() == 1)
                tmp += "0";
            tmp += s;
        }
        fingerprintText = tmp;
        return fingerprintText;
    }

    /**
     * An unset global setting yields null, and any Throwable yields the RET_ERR code.
     */
    public static String getAccId(Context oCtx, String sName) {
        String sRet = "";
        try {
            sRet = Settings.Global.getString(oCtx.getContentResolver(), sName);
        } catch (Throwable e) {
            sRet = Common.RetCode.RET_ERR.getCode();
        }

        return sRet;
    }

    //returns the stored value, or the default once time - stamp > _overdueTime
    public static String getCString(Context oCtx, String sName, String sDefVal, long _overdueTime) {
        try {
            String sRet = getString(oCtx, sName, sDefVal);
            // Only a stored, non-default value with a ":t:" marker is parsed. Any other stored
            // value is overwritten with an empty string, and the default is returned.
            if (!sRet.equals(sDefVal) && sRet.indexOf(":t:") != -1) {
                long time = System.currentTimeMillis();
                // indexOf finds the first marker, and the stamp is everything after it; a stamp
                // that is not a number throws into the catch, which returns sDefVal. With
                // "abc:t:1000" stored and _overdueTime 500, the call returns "abc" at time 1200,
                // but at 2000 it clears the entry and returns the default.
                int i = sRet.indexOf(":t:");
                long stamp = Long.valueOf(sRet.substring(i + 3));
                if (time > (stamp + _overdueTime)) {
                    BaseUtil.setString(oCtx, sName, "");
                    return sDefVal;
                }
                sRet = sRet.substring(0, i);
                return sRet;
            } else {
                BaseUtil.setString(oCtx, sName, "");
            }

        } catch (Throwable e) {
        }
        return sDefVal;
    }

    //reads a system property via reflection
    public static String getProp(String key) {
        String res = "";
        if (TextUtils.isEmpty(key)) {
            return Common.RetCode.RET_ERR.getCode();
        }
        try {
            // SystemProperties is looked up by name, and its static get(String) is invoked with a
            // null receiver; any reflection failure yields RET_ERR.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            res = (String) get.invoke(null, key);
        } catch (Throwable ignored) {
            res = Common.RetCode.RET_ERR.getCode();
        }

        return res;
    }

    //get raw sharedPreferences
    public static String getSPString(Context oCtx, String _sName, String _def) {
        // Reads the plain, unencrypted value stored under key _def in the preferences file named
        // _sName; an absent or empty value gives "".
        SharedPreferences prefs = oCtx.getSharedPreferences(_sName, Context.MODE_PRIVATE);
        String ret = prefs.getString(_def, "");
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return "";
    }

    public static String getString(Context oCtx, String sName, String sDefVal) {
        // The file name comes from decrypted config. Only stored values pass through decrypt;
        // sDefVal is returned only when the key is absent.
        SharedPreferences prefs = oCtx.getSharedPreferences(new String(VSMLightEncrypto.getInstance().decrypt(Config.LOCAL_S_NAME)), Context.MODE_PRIVATE);
        String sRet = prefs.getString(sName, null);

        if (sRet != null)
            return decrypt(sRet);
        return sDefVal;
    }

    /**
     * Builds the UUID from two fixed long constants, so every call returns an equal value.
     */
    public static UUID getUUID() {
        UUID uuid = null;
        try {
            uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
        } catch (Throwable e) {
        }
        return uuid;
    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and removed media give false.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //添加时间戳
    public static void setCString(Context oCtx, String sName, String sDefVal) {
        try {
            // Appends ":t:" and the current epoch millis, the format getCString parses; any
            // failure is swallowed.
            setString(oCtx, sName, sDefVal + ":t:" + System.currentTimeMillis());
        } catch (Throwable e) {
        }
    }

    /**
     * Stores sVal encrypted under sName. apply() updates the in-memory map at once and writes to
     * disk asynchronously, so a following getString in this process sees the value.
     */
    public static void setString(final Context oCtx, final String sName, String sVal) {
        SharedPreferences prefs = oCtx.getSharedPreferences(new String(VSMLightEncrypto.getInstance().decrypt(Config.LOCAL_S_NAME)), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(sName, encrypt(sVal));
        edit.apply();
    }
}
