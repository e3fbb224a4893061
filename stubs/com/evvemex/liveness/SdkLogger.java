// Stand-in for the face-liveness SDK's SDK log (not served): it records nothing
package com.evvemex.liveness;

public class SdkLogger {
    public static String log = "";

    public static String getLog() {
        return log;
    }
}
