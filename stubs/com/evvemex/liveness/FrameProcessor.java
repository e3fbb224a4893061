// Stand-in for the face-liveness SDK's frame processor (not served): it processes no frames
package com.evvemex.liveness;

import android.os.Handler;
import android.os.Looper;

public class FrameProcessor {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void prepare() {
    }

    public void start() {
    }
}
