// Stand-in for the Getui push pass-through message (SDK not served).
package com.igexin.sdk.message;

public class GTTransmitMessage {
    public String getAppid() {
        return null;
    }

    public String getTaskId() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public byte[] getPayload() {
        return null;
    }

    public String getPkgName() {
        return null;
    }

    public String getClientId() {
        return null;
    }
}
