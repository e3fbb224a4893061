// Stand-in for the Xiaomi push message (SDK not served).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    public String getContent() {
        return null;
    }
}
