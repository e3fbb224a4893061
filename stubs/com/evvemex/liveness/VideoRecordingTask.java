// Stand-in for the face-liveness SDK's video recording task (not served): it records nothing
package com.evvemex.liveness;

public class VideoRecordingTask {
    public VideoRecordingTask(VideoRecorder recorder, DetectSession.RecorderFrameCallback callback, int width, int height) {
    }
}
