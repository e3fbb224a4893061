/*
 * Copies the bean's share URL to the system clipboard as plain text and shows a toast, but only
 * after the base class checks pass. It then reports code 0 to the listener, and share returns true
 * whichever way the checks went.
 */
package app.share.channel;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.purchase.shareagent.model.ShareBean;

import app.share.host.ShareListener;

public class ClipboardShareHandler extends ShareHandler  {
    public ClipboardShareHandler(Object thrdObj, int shareStyleCode, ShareBean shareBean) {
        super(thrdObj, shareStyleCode, shareBean);
    }

    private void copyLinkToClipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("wxk_text_label", shareBean.shareURL);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast("链接已复制，您可自行粘贴分享");
    }

    @Override
    public boolean share(ShareListener shareListener, Activity activity) {
        if (super.share(shareListener, activity)) {
            copyLinkToClipboard(activity);
            // Code 0 goes to onShareCB with an empty message right after the copy, so no further
            // result follows from this handler.
            notifyFailure(shareListener, shareStyleCode, 0);
        }
        return true;
    }
}
