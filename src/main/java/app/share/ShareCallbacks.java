package app.share;

import com.xingin.xhssharesdk.callback.XhsShareCallback;

/**
 * @Description: 分享回调
 */
public abstract class ShareCallbacks {

    /**
     * 分享失败错误回调
     * @param code 错误码
     * @param errorMsg 错误信息
     * @param exception 异常信息
     */
    public static void notifyError(XhsShareCallback xhsShareCallback, String shareId, int type, int code, String errorMsg, Throwable exception) {
        // type is accepted but not forwarded; a null callback throws NullPointerException.
        xhsShareCallback.onError(shareId, code, errorMsg, exception);
    }

}
