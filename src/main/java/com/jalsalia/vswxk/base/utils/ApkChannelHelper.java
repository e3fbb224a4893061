package com.jalsalia.vswxk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import apkchannel.ChannelProvider;
import apkchannel.ChannelResult;
import logging.LogSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;

/***
 * 通过读取APK文件的meta data(即Comment)的值来获取渠道统计信息(channel与cps)
 */
public abstract class ApkChannelHelper {

   /**
    * Read once when the class loads, so later changes to the log setting do not affect this class.
    */
   private static final boolean debugLog = LogSettings.getInstance().isDebugOpen();

    public static class ChannelInfo {
        public String channel;
        public String cps;
    }

    private static String passThrough(String baichuan) {
        return baichuan;
    }

    /**
     * Return data from ZIP comment at end of file.
     * This is more efficient than scanning entire file.
     * @param fileName The zip file.
     * @return zip comment, or null if it could not be read
     */
    private static String readApkCommentBytes(String fileName) {
        // Returns null when the file is missing, cannot be read, or no end record is found in the
        // tail read.
        String zipComment = null ;
        try {
            File f = new File(fileName);
            int fileLen = (int)f.length();
            FileInputStream fin = new FileInputStream(f);
            // Read at most the last 8192 bytes.
            // If the file is shorter than this, then read the whole thing.
            int readAmount = Math.min(fileLen, 8192);
            byte [] buf = new byte[readAmount];
            fin.skip(fileLen - readAmount);
            int actualReadAmount = fin.read(buf);
            // A read can return fewer bytes than requested, so only actualReadAmount bytes are
            // scanned; 0 or -1 gives null.
            if(actualReadAmount>0) zipComment = findZipComment(buf, actualReadAmount);
            fin.close() ;
        }catch (Exception e) {
            if(debugLog)Log.e(ApkChannelHelper.class.getSimpleName(),"" ,e);
        }
        return zipComment ;
    }

    /**
     * Find the ZIP comment at the end of the file comprised of bufLen bytes read from the file.
     * @return The whole ZIP comment, decoded as UTF-8.
     */
    private static String findZipComment(byte [] buf,int buflen)
            throws UnsupportedEncodingException {
        byte [] magicDirEnd = {0x50, 0x4b, 0x05, 0x06};
        // Scan back, looking for the End Of Central Directory field.  If the zip file doesn't
        // have an overall comment (unrelated to any per-entry comments), we'll hit the EOCD
        // on the first try.
        int bufLen = Math.min(buf.length, buflen);
        // Scans backward, so the signature nearest the end of the buffer wins; the record's length
        // field is at offsets 20 and 21 from it.
        for (int i = bufLen - magicDirEnd.length - 22; i >= 0; i--) {
            boolean isMagicStart = true;
            for (int k = 0; k < magicDirEnd.length; k++) {
                if (buf[i + k] != magicDirEnd[k]) {
                    isMagicStart = false;
                    break;
                }
            }
            if(isMagicStart) {
                // The length is little-endian: bytes 0x2C and 0x01 give 44 + 1 * 256 = 300.
                int commentLen = ((buf[i + 20] & 0xff)) + ((buf[i + 21] & 0xff) * 256);
                // This counts the bytes actually present after the 22-byte record. For example,
                // bufLen 8192 and i 8000 give 170.
                int realLen = bufLen - i - 22;
                if(debugLog)logInfo("ZIP comment found at buffer position " + (i + 22)
                        + " with len=" + commentLen + ", good!");
                if (commentLen != realLen) {
                    if(debugLog)logInfo("WARNING! ZIP comment size mismatch: directory says len is "
                            + commentLen + ", but file ends after " + realLen + " bytes!");
                }
                // Decodes the smaller of the declared and available lengths, so a declared length
                // past the buffer end cannot overrun it.
                String comment = new String(buf, i + 22, Math.min(commentLen, realLen),"UTF-8");
                return comment;
            }
        }
        if(debugLog)logInfo("ERROR! ZIP comment NOT found!");
        return null;
    }

    /**
     * 获取渠道相关统计(channel与cps)
     * @param context
     */
    public static ChannelInfo getChannelInfo(Context context) {
        // The comment's values are used only when cps is non-empty. Otherwise both fields come
        // from ChannelProvider, and a channel found in the comment is dropped.
        ChannelInfo channelInfo = readChannelFromApk(context);
        if(channelInfo!=null && !TextUtils.isEmpty(channelInfo.cps))
        {
            return channelInfo;
        }
        channelInfo = new ChannelInfo();

        ChannelResult channelResult = ChannelProvider.getChannelResult(context);

        // With no provider result, both fields stay null and an empty ChannelInfo is returned.
        if(channelResult!=null) {
            try {
                channelInfo.channel = passThrough(channelResult.getChannel());
                // A non-String "cps" extra makes the cast throw, and the method then returns null.
                channelInfo.cps = passThrough(channelResult.getExtras()==null?null:(String)channelResult.getExtras().get("cps"));
            } catch (Exception e) {
                if(debugLog)Log.e(ApkChannelHelper.class.getSimpleName(),"" ,e);
                return null ;
            }
        }
        return channelInfo;
    }

    /**
     * 从APK文件meta data中读取渠道信息
     * @param context
     * @return
     */
    private static ChannelInfo readChannelFromApk(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            String metaData = readApkCommentBytes(app.sourceDir);
            if (!TextUtils.isEmpty(metaData)) {
                String baichuan = passThrough(metaData);
                if (TextUtils.isEmpty(baichuan)) {
                    return null;
                }
                // meta data为多个字段键值对以换行连结,解析出对应的channel和cps字段值
                String [] keyValues = baichuan.split("\n");
                ChannelInfo channelInfo = new ChannelInfo();
                for(String kv : keyValues) {
                    int sep = kv.indexOf('=');
                    // Skips lines without '=', with an empty key, or with an empty value. The
                    // first '=' splits, so "cps=a=b" gives "a=b".
                    if(sep<=0 || sep >= kv.length()-1) continue;
                    String key = kv.substring(0,sep);
                    String value = kv.substring(sep+1);
                    // If a key repeats, the last line with it wins.
                    switch(key) {
                        case "channel":
                            channelInfo.channel = value;
                            break;
                        case "cps":
                           channelInfo.cps = value;
                           break;
                    }
                }
               // Returned even when neither key was found, in which case both fields are null.
               return channelInfo;
            }
        } catch (Exception e) {
            if(debugLog)Log.e(ApkChannelHelper.class.getSimpleName(),"" ,e);
        }
        return null ;
    }

    private static void logInfo(String msg) {
        Log.i(ApkChannelHelper.class.getSimpleName(), msg);
    }
}
