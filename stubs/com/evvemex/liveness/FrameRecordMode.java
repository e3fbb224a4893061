// Stand-in for the face-liveness SDK's frame record mode (not served)
package com.evvemex.liveness;

public enum FrameRecordMode {
    AllFrames
}
