package logging;

import android.util.Log;

/**
 * Log lines of the Flutter plugin registration.
 */
public final class Logger {

    private Logger() {
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
