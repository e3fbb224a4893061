// Stand-in for the Xiaohongshu share SDK (SDK not served): registering succeeds when the Xiaohongshu app is installed on the device (XhsShareSdkTools.isXhsInstalled) and fails otherwise; a share is never handed to the app, so every share reports through the callback that it was not done.
package com.xingin.xhssharesdk.core;

import android.content.Context;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {
    /** Error code reported when the Xiaohongshu app is not installed. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    /** Error code reported for a share, which this stand-in never hands to the app. */
    public static final int ERROR_SHARE_NOT_DONE = -3;

    private static XhsShareCallback shareCallback;

    private XhsShareSdk() {
    }

    public static void registerApp(Context context, String appId, XhsShareGlobalConfig config,
                                   XhsShareRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        if (XhsShareSdkTools.isXhsInstalled(context)) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_NOT_AVAILABLE, "xhs not installed", null);
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    public static void shareNote(Context context, XhsNote note) {
        XhsShareCallback callback = shareCallback;
        if (callback != null) {
            callback.onError2("", ERROR_SHARE_NOT_DONE, 0, "share not done", null);
        }
    }
}
