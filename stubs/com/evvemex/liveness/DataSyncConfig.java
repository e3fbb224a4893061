// Stand-in for the face-liveness SDK's data-sync settings (not served)
package com.evvemex.liveness;

public class DataSyncConfig {
    public int mode;
    public String target;
}
