// Stand-in for the face-liveness SDK's stored liveness settings (not served)
package com.evvemex.liveness;

public class FaceConfig {
    public int deltaEnabled;
    public int reportOnCancel;
    public boolean plainLog;
}
