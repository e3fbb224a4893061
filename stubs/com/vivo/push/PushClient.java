// Stand-in for the vivo push client (SDK not served): push is not available, turnOnPush reports failure and there is no regId.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** State passed to IPushActionListener when push cannot be turned on. */
    public static final int STATE_NOT_AVAILABLE = -1;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_AVAILABLE);
        }
    }

    public String getRegId() {
        return null;
    }
}
