// Stand-in for the Getui push set-tag receipt (SDK not served).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public String getSn() {
        return null;
    }

    public String getCode() {
        return null;
    }
}
