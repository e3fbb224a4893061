// Stand-in for the Xiaohongshu share SDK (SDK not served): registering fails and every share reports an error through the callback.
package com.xingin.xhssharesdk.core;

import android.content.Context;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {
    /** Error code reported when the SDK is not part of this build. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static XhsShareCallback shareCallback;

    private XhsShareSdk() {
    }

    public static void registerApp(Context context, String appId, XhsShareGlobalConfig config,
                                   XhsShareRegisterCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, "share sdk not available", null);
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    public static void shareNote(Context context, XhsNote note) {
        XhsShareCallback callback = shareCallback;
        if (callback != null) {
            callback.onError2("", ERROR_NOT_AVAILABLE, 0, "share sdk not available", null);
        }
    }
}
