/*
 * Resolves the directory for a download module: FileUtils.getCacheSubDir is given the module name,
 * or "download" when the module is null or empty.
 */
package com.ralvevo.jalsalia.commons.okdownload;

import android.content.Context;
import android.text.TextUtils;

import com.jalsalia.vswxk.commons.utils.FileUtils;

import java.io.File;

public abstract class DownloadDirs {

    private static final String FOLDER_DOWNLOAD = "download";
    public static File getDownloadDir(Context context, String module) {
        return FileUtils.getCacheSubDir(context, TextUtils.isEmpty(module)?FOLDER_DOWNLOAD:module);
    }
}
