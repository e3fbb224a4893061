// Stand-in for the face-liveness SDK's upload parameters of a session (not served)
package com.evvemex.liveness;

public class DetectSessionState {
    public String apiKey;
    public String encryptVideoKey;
    public long audioTime;
    public boolean videoSeparate;
    public int uploadTimeout;
    public String host;
    public int mode;
}
