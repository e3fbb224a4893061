package com.synerel.sdk.base.file;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything inside a folder (or a single file); with deleteSelf the folder itself
     * goes too. Returns false when something could not be deleted.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child, true);
                }
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean delete(File file, boolean deleteSelf) {
        return deleteFile(file, deleteSelf);
    }
}
