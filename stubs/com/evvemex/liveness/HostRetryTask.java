// Stand-in for the face-liveness SDK's host list to try in turn (not served)
package com.evvemex.liveness;

import java.util.List;

public class HostRetryTask {
    private final List<String> hosts;
    private int next;

    public HostRetryTask(List<String> hosts) {
        this.hosts = hosts;
    }

    public boolean hasNextHost() {
        return next < hosts.size();
    }

    public String nextHost() {
        return hosts.get(next++);
    }
}
