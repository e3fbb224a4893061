// Stand-in for the Megvii liveness SDK (not served): the video recorder of the liveness check; there is no encoder here, so frames are counted and dropped.
package com.megvii.meglive_sdk.media.muxer;

import android.content.Context;

public class VideoMuxer {
    private boolean started;
    private int frameCount;

    public VideoMuxer(Context context) {
    }

    public void start() {
        started = true;
    }

    public void writeFrame(byte[] frame) {
        if (started && frame != null) {
            frameCount++;
        }
    }
}
