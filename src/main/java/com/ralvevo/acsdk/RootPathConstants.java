/*
 * Holds a fixed array of five path strings, some relative and some absolute under /data/adb.
 */
package com.ralvevo.acsdk;

public abstract class RootPathConstants {

    public static final String[] rootPaths = {"magisk", "core/mirror", "core/img", "/data/adb/ksu", "/data/adb/apatch"};
}
