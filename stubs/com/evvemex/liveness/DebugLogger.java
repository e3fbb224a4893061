// Stand-in for the face-liveness SDK's debug log (not served): it records nothing
package com.evvemex.liveness;

public class DebugLogger {
    public static void log(String tag, String message) {
    }
}
