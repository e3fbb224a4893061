// Stand-in for the Getui push manager (SDK not served): nothing is sent, so every call reports failure.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** Returns a non-zero code: the tags are not set. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return -1;
    }
}
