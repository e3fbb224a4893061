/*
 * Logs under the tag "Tray". Warnings always go out; verbose messages go out only while the public
 * verbose flag, read once from Log.isLoggable, is true. A null message becomes empty.
 */
package app.tray;

import android.util.Log;

public abstract class TrayLog {

    private static String tag = "Tray";
    public static boolean verbose = Log.isLoggable(tag, Log.VERBOSE);

    public static void logVerbose(String msg) {
        if (verbose) {
            Log.v(tag, msg == null ? "" : msg);
        }
    }

    public static void logWarning(String msg) {
        Log.w(tag, msg == null ? "" : msg);
    }
}
