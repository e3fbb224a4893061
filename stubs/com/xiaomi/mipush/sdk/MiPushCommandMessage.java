// Stand-in for the Xiaomi push command result (SDK not served).
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    public String getCommand() {
        return null;
    }

    public List<String> getCommandArguments() {
        return new ArrayList<>();
    }

    public long getResultCode() {
        return -1L;
    }
}
