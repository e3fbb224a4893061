/*
 * Base for the channel handlers: holds the SDK object, channel code and bean, and appends a chan
 * query parameter to the share URL at construction. Its share() is the shared precondition check
 * that subclasses call before sending. Results reach the listener through notifyResult as
 * onShareCB(code, channel code, message).
 */
package app.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import app.share.host.ShareListener;

// 分享处理器
public abstract class ShareHandler implements ItemPanel {
    protected int shareStyleCode;
    /**
     * Kept as Object; each subclass casts it to its own SDK type when it uses it.
     */
    protected Object platformApi;
    protected ShareListener callback;
    protected ShareBean shareBean;

    public ShareHandler(Object thrdObj, int shareStyleCode, ShareBean shareBean) {
        this.shareStyleCode = shareStyleCode;
        this.platformApi = thrdObj;
        this.shareBean = shareBean;
        // Runs in the constructor, so the bean's URL changes as soon as a handler exists. Two
        // handlers for channel 2, 4, 8 or 16 built on one bean append the parameter twice.
        appendChannelParam();
    }

    protected void notifyFailure(ShareListener shareListener, int shareStyleCode, int code) {
        notifyResult(shareListener, shareStyleCode, code, "");
    }

    protected void notifyResult(ShareListener shareListener, int shareStyleCode,
                                int code, String msg) {
        this.shareStyleCode = shareStyleCode;
        if (shareListener != null) {
            shareListener.onShareCB(code, shareStyleCode, msg);
        }
    }

    // 网页分享时校验链接是否在H5白名单内
    private boolean isUrlWhiteListed(Activity activity) {
        // Only web styles 0 and 5 on channel codes other than 32 and 64 reach the router check;
        // everything else passes.
        if (shareBean == null || shareStyleCode == 32
                || shareStyleCode == 64
                || (!(shareBean.shareStyle == 0) && !(shareBean.shareStyle == 5))) {
            return true;
        }
        Intent intent = new Intent();
        intent.putExtra("check_url", shareBean.shareURL);
        Object obj = UrlRouterManager.getInstance().callAction(activity, "viprouter://host/action/check_h5_white_list", intent);
        // Only a Boolean false blocks; any other result, null included, lets the share through.
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return true;
    }

    public void appendChannelParam() {
        int channel = 0;
        switch (shareStyleCode) {
            case 2:
                channel = 2;
                break;
            case 4:
                channel = 1;
                break;
            case 8:
                channel = 3;
                break;
            case 16:
                channel = 4;
                break;
            default:
                break;
        }
        // Example: code 4 maps to chan=1, so "page?a=1" becomes "page?a=1&chan=1", "page" becomes
        // "page?chan=1" and "page?" becomes "page?chan=1". The checks use a trimmed copy, but the
        // text is appended to the stored string.
        if (channel != 0 && shareBean != null && shareBean.shareURL != null) {
            String url = shareBean.shareURL.trim();
            if (url.endsWith("?")) {
                shareBean.shareURL += "chan=" + channel;
            } else if (url.contains("?")) {
                shareBean.shareURL += "&chan=" + channel;
            } else {
                shareBean.shareURL += "?chan=" + channel;
            }
        }
    }

    @Override
    public boolean share(ShareListener shareListener, Activity activity) {
        // Failure is reported as code 6, and false tells the subclass not to send.
        if (shareBean == null || !(isUrlWhiteListed(activity))) {
            notifyFailure(shareListener, shareStyleCode, 6);
            return false;
        }
        // A local image with an empty localBitmap throws to the caller instead of notifying the
        // listener.
        if (shareBean.picType == 1) {
            if (TextUtils.isEmpty(shareBean.localBitmap)) {
                throw new RuntimeException("share local Image, u must localBitmap be not null");
            }
        }
        return true;
    }
}
