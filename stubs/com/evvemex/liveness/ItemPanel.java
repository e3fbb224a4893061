// Stand-in for the face-liveness SDK's private-mode flag (not served)
package com.evvemex.liveness;

public class ItemPanel {
    public static boolean privateFlag;
}
