package com.ralvevo.acsdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.coroutines.Continuation;

public abstract class StorageUtils {

    /**
     * Whether the app holds the permission; a failing check counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            AcLog.logException(t);
            return false;
        }
    }

    /**
     * Text of the file name in the app's internal files directory (charset UTF-8 when none is
     * given). Suspend-shaped for its continuation callers, it never suspends: the text comes back
     * at once. A missing context, name or file, or a read error, gives "".
     */
    public static Object readInternalFileText(Context context, String name, Charset charset, Continuation<? super String> completion) {
        Context ctx = context != null ? context : AcSdkReporter.getAppContext();
        if (ctx == null || name == null) {
            return "";
        }
        try {
            File file = new File(ctx.getFilesDir(), name);
            if (!file.isFile()) {
                AcLog.logError(name + "-文件不存在: " + file.getAbsolutePath());
                return "";
            }
            return new String(Files.readAllBytes(file.toPath()), charset != null ? charset : StandardCharsets.UTF_8);
        } catch (Throwable t) {
            AcLog.logException(t);
            return "";
        }
    }
}
