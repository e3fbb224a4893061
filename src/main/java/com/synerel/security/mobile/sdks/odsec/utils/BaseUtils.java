/*
 * Shared helpers: configuration-entry lookup and filtering, a percentage gate, logging, native
 * library loading, result upload, and an encrypted, timestamped string cache in SharedPreferences.
 * Cached values are written as value, time marker and write time in milliseconds, then encrypted
 * with Triple DES and Base64. Reads reverse this and treat expired or malformed entries as absent,
 * clearing most of them. The static synchronized methods share the class lock, so cache reads and
 * writes do not interleave.
 */
package com.synerel.security.mobile.sdks.odsec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.system.Os;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.synerel.security.mobile.sdks.odsec.common.Config;
import com.synerel.security.mobile.sdks.wrapper.AIOContext;
import com.synerel.security.mobile.sdks.wrapper.basic.BasicSDKType;
import com.synerel.security.mobile.sdks.wrapper.sdks.AIOSDKType;
import com.synerel.security.mobile.utils.light.VSMLightEncrypto;
import com.synerel.security.mobile.utils.light.dynaconf.common.ConfInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class BaseUtils {

    // 解密
    private static String decryptDes(String src) {
        // Any failure, such as text that is not valid Base64 or ciphertext, returns the input
        // unchanged, so callers cannot tell a failed decryption from stored text.
        try {
            VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(getDesKey().getBytes(new String(encrypto.decrypt(Config.UTFTAG))));
            SecretKey key = SecretKeyFactory.getInstance(new String(encrypto.decrypt(Config.DESTAG))).generateSecret(deSedeKeySpec);
            Cipher cipher = Cipher.getInstance(new String(encrypto.decrypt(Config.DESTAG)));
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] t = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            return new String(t, new String(encrypto.decrypt(Config.UTFTAG)));
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    // 加密
    private static String encryptDes(String src) {
        // On failure the plaintext itself is returned, and setString then stores it.
        try {
            VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(getDesKey().getBytes(new String(encrypto.decrypt(Config.UTFTAG))));
            SecretKey key = SecretKeyFactory.getInstance(new String(encrypto.decrypt(Config.DESTAG))).generateSecret(deSedeKeySpec);
            Cipher cipher = Cipher.getInstance(new String(encrypto.decrypt(Config.DESTAG)));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] t = cipher.doFinal(src.getBytes(new String(encrypto.decrypt(Config.UTFTAG))));
            return Base64.encodeToString(t, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    // 获取密钥
    private static String getDesKey() {
        // The decrypted key is forced to exactly 24 characters, the key length a DESede key spec
        // reads.
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        return padKey(new String(encrypto.decrypt(Config.ENCRYPTION_KEY)));
    }

    // 检测置信区间
    public static boolean checkRateState(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        try {
            int rate = Integer.parseInt(data);
            if (rate < 0 || rate > 100) {
                //胡说八道的命令，置信区间取0~100
                return false;
            }

            // nextInt() % 100 ranges from -99 to 99, and Math.abs folds it to 0..99. So rate 0
            // never passes, rate 100 always passes, and rate 30 passes for draws 0 to 29.
            int rand = new Random().nextInt() % 100; //  - 100 - 100
            rand = Math.abs(rand);

            return rand < rate;
        } catch (Throwable t) {
            return false;
        }
    }

    // 长度为9的校验
    public static boolean checkS(String data) {
        // Only the length is checked: a nine-character string passes, and an eight- or
        // ten-character one fails.
        if (!TextUtils.isEmpty(data) && data.length() == 9) {
            return true;
        }
        return false;
    }

    // 获取log TAG
    private static String getCallerTag() {
        String callerTag = "";
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        // A tag is built only when the decrypted debug tag equals release, the same condition
        // under which logD prints.
        if (!"release".equals(new String(encrypto.decrypt(Config.DTAG)))) {
            return callerTag;
        }

        // Index 0 is this method and index 1 is logD, so index 2 is logD's caller, giving a tag
        // such as [ODSecSdk.dispatchConfs].
        StackTraceElement[] traces = new Throwable().getStackTrace();
        callerTag = "[" + traces[2].getClassName().substring(
                traces[2].getClassName().lastIndexOf(".") + 1) + "."
                + traces[2].getMethodName() + "]";
        return callerTag;
    }

    private static String padKey(String src) {
        final int desKeySize = 24;
        int keySize = src.length();
        // A 10-character key gets 14 NUL characters appended; a 30-character key is cut to its
        // first 24.
        if (keySize < desKeySize) {
            StringBuilder sb = new StringBuilder(src);
            while (sb.length() < desKeySize) {
                sb.append('\0');
            }
            return sb.toString();
        } else if (keySize > desKeySize) {
            return src.substring(0, desKeySize);
        } else {
            return src;
        }
    }

    // 加密so中的 常量
    public static String encStr(String src) {
        String res = "";
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        // Produces output only when the decrypted debug tag equals release; otherwise it returns
        // an empty string without encrypting.
        boolean isValidate = (!"release".equals(new String(encrypto.decrypt(Config.DTAG))));
        if (isValidate) {
            return res;
        }
        byte[] t = encrypto.encrypt(src.getBytes());
        for (byte s : t) {
            // Each encrypted byte is written as a signed decimal followed by a comma, the same
            // form as the byte arrays in Config.
            res += s + ", ";
        }
        logD("[" + src + "] = {" + res + "}");
        return res;
    }

    // 获取缓存信息
    public synchronized static String getCString(Context context, String id, String def, long seconds) {
        try {
            String res = getString(context, id, def);
            // A missing entry comes back as the default, and the entry is then overwritten with an
            // encrypted empty string.
            if (res.equals(def)) {
                setString(context, id, "");
                return def;
            }
            VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
            if (res.indexOf(new String(encrypto.decrypt(Config.TIMTAG))) == -1) {
                setString(context, id, "");
                return def;
            }

            long now = System.currentTimeMillis();

            int timCharPos = res.indexOf(new String(encrypto.decrypt(Config.TIMTAG)));
            // The time is read starting three characters past the marker's start; text that does
            // not parse lands in the catch, which returns the default without clearing the entry.
            long timi = Long.valueOf(res.substring(timCharPos + 3));
            // The stored time is in milliseconds, so the limit is added as milliseconds: a value
            // written at 1,000,000 with limit 43,200,000 expires once the clock passes 44,200,000.
            if (now > timi + seconds) {
                setString(context, id, "");
                return def;
            }

            return res.substring(0, timCharPos);
        } catch (Throwable t) {
            return def;
        }
    }

    public static long getCacheTime(List<ConfInfo> list) {
        long déjà = Config.DEFAULE_CACHE_TIME;
        if (list == null || list.size() == 0) {
            return déjà;
        }

        // Entry 59 overrides the twelve-hour default; text that does not parse as a long leaves
        // the default in place.
        String info = BaseUtils.getConfInfo(59, list);

        if (TextUtils.isEmpty(info)) {
            return déjà;
        }

        try {
            déjà = Long.parseLong(info);
        } catch (Throwable ignored) {
        }

        return déjà;
    }

    public static int getConfId(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Throwable t) {
            // -1 matches no id in CONFIGID, so isConf rejects ids that are not numbers.
            return -1;
        }

    }

    public static String getConfInfo(int confId, List<ConfInfo> list) {
        if (list == null) {
            return "";
        }
        for (ConfInfo mInfo : list) {
            // Ids are compared as decimal text, so 55 matches the id string 55 but not 055. The
            // first match wins, and an absent id yields an empty string.
            if (String.valueOf(confId).equals(mInfo.getConfId())) {
                return mInfo.getConfInfo();
            }
        }
        return "";
    }

    public static List<ConfInfo> getConfList(List<ConfInfo> list) {
        List<ConfInfo> confInfoList = new ArrayList<>();
        if (list == null) {
            return confInfoList;
        }
        for (ConfInfo item : list) {
            // Keeps only entries with ids 55 to 61, in their original order; a null input gives a
            // new empty list.
            if (BaseUtils.isConf(item.getConfId())) {
                confInfoList.add(item);
            }
        }
        return confInfoList;
    }

    // 读取缓存配置
    public synchronized static String getString(Context context, String fileName, String def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(new String(VSMLightEncrypto.getInstance().decrypt(Config.PREFERENCES_NAME)), Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(fileName, null);
        // A missing key returns the default as is, without passing through decryption.
        if (result == null) {
            return def;
        }
        return decryptDes(result);
    }

    // check 是否是需要的conf
    public static boolean isConf(String str) {
        int confId = BaseUtils.getConfId(str);
        for (int mId : Config.CONFIGID) {
            if (mId == confId) {
                return true;
            }
        }
        return false;
    }

    // load lib
    public static void ld(String libName) throws Exception {
        try {
            // A first load failure is retried once; if the retry also fails, the error is wrapped
            // in a checked Exception for ODSecSdk's constructor.
            System.loadLibrary(libName);
        } catch (Throwable t) {
            try {
                System.loadLibrary(libName);
            } catch (Throwable t2) {
                logD("error!");
                throw new Exception(t2);
            }

        }
    }

    // 打印日志
    public synchronized static void logD(String str) {
        VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
        boolean isValidate = ("release".equals(new String(encrypto.decrypt(Config.DTAG))));
        if (isValidate) {
            // Messages under 1000 characters go out as one line. Longer ones are split, so 2500
            // characters become pieces 0–1000, 1000–2000 and 2000–2500, each with caller tag,
            // process id and thread id.
            if (str.length() < 1000) {
                Log.d(new String(encrypto.decrypt(Config.LOGTAG)), getCallerTag() + " " + Os.getpid() + ":" + Os.gettid() + " : " + str);
            } else {
                for (int i = 0; i < str.length(); i = i + 1000) {
                    int j = i + 1000;
                    if (j > str.length()) {
                        j = str.length();
                    }
                    Log.d(new String(encrypto.decrypt(Config.LOGTAG)), getCallerTag() + " " + Os.getpid() + ":" + Os.gettid() + " : " + str.substring(i, j));
                }
            }
        }
    }

    // upload error info
    public static void oqwerd(AIOContext context, int code, String msg) {
        if ("release".equals(new String(VSMLightEncrypto.getInstance().decrypt(Config.DTAG)))) {
            logD("code : " + code);
            logD("str : " + msg);
        }
        // A null context still logs above but skips the upload.
        if (context == null) {
            return;
        }
        // Uploads through the basic SDK's own uploader, passing the ENV type's name as its
        // argument.
        context.basicSdk().getUploader(BasicSDKType.SELF, new Object[]{AIOSDKType.ENV.getName()}).upload(code, msg);
    }

    public synchronized static void setCString(Context context, String keyStore, String keyData) {
        try {
            Long tm = System.currentTimeMillis();
            VSMLightEncrypto encrypto = VSMLightEncrypto.getInstance();
            // Builds the value, marker and current-milliseconds format that getCString splits
            // apart; any failure is dropped silently.
            String cStr = keyData + new String(encrypto.decrypt(Config.TIMTAG)) + tm;
            setString(context, keyStore, cStr);
        } catch (Throwable t) {

        }

    }

    // 设置缓存配置
    public synchronized static void setString(Context context, String fileName, String content) {
        String result = encryptDes(content);
        SharedPreferences sharedPreferences = context.getSharedPreferences(new String(VSMLightEncrypto.getInstance().decrypt(Config.PREFERENCES_NAME)), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(fileName, result);
        // apply() queues the write asynchronously, so the class lock is released before the value
        // reaches disk.
        editor.apply();
    }

}
