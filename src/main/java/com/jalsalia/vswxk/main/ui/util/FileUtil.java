/*
 * Turns a path string into a File, treating null or whitespace-only paths as absent, and checks
 * existence; pathExists chains toFileOrNull into fileExists, so a blank path reports false.
 */
package com.jalsalia.vswxk.main.ui.util;

import java.io.File;

public abstract class FileUtil {

    public static boolean pathExists(String path) {
        return fileExists(toFileOrNull(path));
    }

    public static File toFileOrNull(String path) {
        if (path == null || isBlankPath(path)) {
            return null;
        }
        return new File(path);
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isBlankPath(String path) {
        return path == null || path.trim().length() == 0;
    }
}
