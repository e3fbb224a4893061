// Stand-in for the face-liveness SDK's safety config (not served)
package com.evvemex.lv5.sdk.safe;

import java.util.ArrayList;
import java.util.List;

public class SafeConfigBean {
    private final List<ExecBean> exec = new ArrayList<>();

    public List<ExecBean> getExec() {
        return exec;
    }

    public static class ExecBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
