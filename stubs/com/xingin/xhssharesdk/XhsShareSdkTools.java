// Stand-in for the Xiaohongshu share SDK tools (SDK not served): the app counts as installed, and sharing as supported, when the Xiaohongshu package (com.xingin.xhs) is installed on the device; md5 and file deletion do their work.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xingin.xhssharesdk.model.other.VersionCheckResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XhsShareSdkTools {
    /** The Xiaohongshu app's package. */
    static final String XHS_PACKAGE = "com.xingin.xhs";

    private XhsShareSdkTools() {
    }

    public static boolean isXhsInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static VersionCheckResult isSupportShareNote(Context context) {
        if (isXhsInstalled(context)) {
            return new VersionCheckResult(true, 0, null);
        }
        return new VersionCheckResult(false, VersionCheckResult.CODE_NOT_INSTALLED, "not install");
    }

    public static void grantUriPermission(Context context, Uri uri) {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes file, or a directory with everything in it; with keepRoot a directory itself is kept. */
    public static void deleteFile(File file, boolean keepRoot) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, false);
                }
            }
            if (keepRoot) {
                return;
            }
        }
        file.delete();
    }
}
