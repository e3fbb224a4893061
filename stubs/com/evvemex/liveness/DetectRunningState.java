// Stand-in for the face-liveness SDK's running flag (not served)
package com.evvemex.liveness;

public class DetectRunningState {
    public static boolean running;
}
