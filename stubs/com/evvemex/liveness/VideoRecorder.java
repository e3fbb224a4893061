// Stand-in for the face-liveness SDK's video recorder (not served): it records nothing
package com.evvemex.liveness;

import java.io.IOException;

public class VideoRecorder {
    public FrameRecordMode recordMode;

    public VideoRecorder(String dir, String name) {
    }

    public void prepare() throws IOException {
    }

    public void start() {
    }
}
