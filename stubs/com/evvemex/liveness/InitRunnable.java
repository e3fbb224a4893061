// Stand-in for the face-liveness SDK's init task (not served): it does nothing
package com.evvemex.liveness;

public class InitRunnable implements Runnable {
    public InitRunnable(FaceLivenessManager manager) {
    }

    @Override
    public void run() {
    }
}
